package app.main;

import android.net.Uri;
import android.util.Pair;

import java.util.Map;

/** Splits a URL into its base (scheme and host, empty for a relative URL) and path, its query into a map. */
public class UrlParamUtils {
    /**
     * query is filled in place and must not be null; for a repeated name, the first value wins.
     */
    public static Pair<String, String> parseUrl(String url, Map<String, String> query) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        String base = uri.getScheme() == null ? "" : uri.getScheme() + "://" + uri.getEncodedAuthority();
        return new Pair<>(base, uri.getEncodedPath());
    }
}
