/*
 * Keeps the app's region, language and country as process-wide static strings. Each setter writes
 * only when StringUtils.isNullOrEmpty says the input is not empty and the value differs from the
 * stored one, so a blank call never clears an earlier value.
 */
package app.main;

public class AppLocaleConfig {
    private static String appRegion;
    private static String appLanguage;
    private static String appCountry;

    public static void setAppCountry(String appCountry) {
        if (!StringUtils.isNullOrEmpty(appCountry) && !appCountry.equals(AppLocaleConfig.appCountry)) {
            AppLocaleConfig.appCountry = appCountry;
        }
    }

    public static void setAppLanguage(String appLanguage) {
        if (!StringUtils.isNullOrEmpty(appLanguage) && !appLanguage.equals(AppLocaleConfig.appLanguage)) {
            AppLocaleConfig.appLanguage = appLanguage;
        }
    }

    public static void setAppRegion(String appRegion) {
        if (!StringUtils.isNullOrEmpty(appRegion) && !appRegion.equals(AppLocaleConfig.appRegion)) {
            AppLocaleConfig.appRegion = appRegion;
        }
    }

    public static String getAppLanguage() {
        return appLanguage;
    }

    public static String getAppRegion() {
        return appRegion;
    }
}
