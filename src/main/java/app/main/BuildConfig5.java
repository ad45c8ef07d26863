/*
 * Fixed build constants for a non-debug release of the i18n flavor, with its application id and
 * version fields.
 */
package app.main;

public final class BuildConfig5 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "game_sdk.packers.rocket_sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "i18n";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.8.5";
    public static final String VERSION = "2.8.5";
}
