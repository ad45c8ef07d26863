/*
 * Builds request URLs by prefixing a path with one shared static host, which setHost replaces for
 * every later call.
 */
package app.main;

public class HostConfig {
    private static String host = BuildConfig3.DEFAULT_HOST;

    /**
     * Plain concatenation adds no separator, so h needs its own leading slash; a null host set
     * through setHost yields the text "null" before h.
     */
    public static String buildUrl(String h) {
        return getHost() + h;
    }

    private static String getHost() {
        return host;
    }

    public static void setHost(String host) {
        HostConfig.host = host;
    }
}
