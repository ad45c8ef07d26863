/*
 * Whole-string regex match that treats a null value as no match.
 */
package app.toutiao;

import java.util.regex.Pattern;

public class StringFormatUtils {
    public static boolean verifyStringFormat(String pattern, String value) {
        return value != null && Pattern.matches(pattern, value);
    }
}
