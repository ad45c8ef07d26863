/*
 * Compile-time constants for a non-debug release build: package name, region, version code, and
 * matching version and SDK version names.
 */
package optional.im;

public final class ImBuildConfig {

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String PACKAGE_NAME = "com.bytedance.ttgame.module.im";

    public static final String REGION = "i18n";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "2.8.5";

    public static final String SDK_VERSION = "2.8.5";
}
