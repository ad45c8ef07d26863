package app.main;

/** Whether a path is a URL on a server. */
public class UrlUtils {
    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
