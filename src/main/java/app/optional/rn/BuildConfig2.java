/*
 * Fixed constants describing a release build of the SDK, with DEBUG set to false.
 */
package app.optional.rn;

public final class BuildConfig2 {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.example.rn.sdk";
    public final static String BUILD_TYPE = "release";
    public final static int VERSION_CODE = 1;
    public final static String VERSION_NAME = "1.0";
}
