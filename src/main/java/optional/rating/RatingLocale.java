/*
 * Maps the build flavor to a locale string through a switch on RatingBuildConfig.FLAVOR.
 */
package optional.rating;

public class RatingLocale {
    public static String getLocale() {
        switch (RatingBuildConfig.FLAVOR) {
            case "i18n":
                return "";
            default:
                return "";
        }
    }
}
