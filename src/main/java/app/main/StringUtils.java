/*
 * String checks: null or empty, and whether a URL starts with an http or https scheme.
 */
package app.main;

public class StringUtils {


    /**
     * 是否为 NULL 或空字符串.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isHttpUrl(String url) {
        if (isNullOrEmpty(url)) return false;

        return url.startsWith("http://") || url.startsWith("https://");

    }
}
