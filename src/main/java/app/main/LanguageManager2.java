/*
 * Membership tests of a language code against two fixed lists, through one shared instance; null
 * is never a member.
 */
package app.main;

import java.util.Arrays;
import java.util.List;

/** Which interface languages the login screens lay out right to left, and which they translate. */
public class LanguageManager2 {
    private static final LanguageManager2 INSTANCE = new LanguageManager2();
    /**
     * Hebrew appears as both he and iw, since Java's Locale has long reported it as iw.
     */
    private static final List<String> RTL = Arrays.asList("ar", "fa", "he", "iw", "ur");
    private static final List<String> SUPPORTED = Arrays.asList("en", "zh", "ja", "ko", "th", "vi", "id",
            "ar", "de", "fr", "es", "pt", "ru", "tr", "it");

    public static LanguageManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Matching is exact: AR or ar-EG gives false.
     */
    public boolean isRtlLanguage(String language) {
        return language != null && RTL.contains(language);
    }

    public boolean isSupported(String language) {
        return language != null && SUPPORTED.contains(language);
    }
}
