/*
 * Builds environment-specific URLs and reads one cookie value from the WebView cookie store.
 */
package pelnefen.toutiao;

import android.text.TextUtils;
import android.webkit.CookieManager;

public final class WebUtils {
    public static final String PASSPORT_CSRF_TOKEN_KEY_KEY = "passport_csrf_token";

    public static String getUrl(String hostUrl, String hostEnv) {
        if (TextUtils.isEmpty(hostEnv)) {
            return hostUrl;
        }
        return new StringBuilder(hostUrl).append(hostEnv).append("/").toString();
    }

    public static String getSpecialCookieInfo(String url, String cookieKey) {
        String cookieValue = "";
        try {
            String cookies = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookies)) {
                // Cookies come as "k1=v1; k2=v2"; names are trimmed and compared
                // case-insensitively, and the first match wins.
                String[] array = cookies.split(";");
                for (String ck : array) {
                    if (TextUtils.isEmpty(ck)) continue;
                    String[] arrayInner = ck.split("=");
                    // A cookie with an empty value, such as "k=", splits into one part and is
                    // skipped.
                    if (arrayInner.length < 2) continue;
                    if (arrayInner[0] == null) continue;
                    String k = arrayInner[0].trim();
                    if (k.equalsIgnoreCase(cookieKey)) {
                        return arrayInner[1];
                    }
                }

            }
        } catch (Throwable throwable) {
            // Any throwable is printed, and the empty default is returned.
            throwable.printStackTrace();
        }
        return cookieValue;
    }

}
