/*
 * Compile-time constants for a release, non-debug build, with an SDK version string kept apart
 * from the app version fields.
 */
package app.main;

public final class BuildConfig2 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ss.android.applog";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "global";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";

    public static final String SDK_VERSION = "2.14.0-rc.3-NewEt";
}
