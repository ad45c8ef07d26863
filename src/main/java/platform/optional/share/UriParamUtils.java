package platform.optional.share;

import android.net.Uri;
import android.text.TextUtils;

/** Reads a parameter out of a clipboard text such as "ttcb?ttcb=ENCODED_LINK". */
public class UriParamUtils {
    private UriParamUtils() {
    }

    /** The decoded value of the query parameter name in text, or null when it has none. */
    public static String getParam(String text, String name) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(name)) {
            return null;
        }
        // With no '?', query is -1 and the whole text is read as the query. For "ttcb?ttcb=a%2Fb",
        // query is 4 and the result is "a/b".
        int query = text.indexOf('?');
        for (String pair : text.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or an empty name. The first pair with the name wins.
            if (eq > 0 && name.equals(pair.substring(0, eq))) {
                return Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }
}
