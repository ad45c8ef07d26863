/*
 * Compile-time constants for the share module build: debug flag, package name, build type,
 * distribution channel, version code and version names.
 */
package platform.optional.share;

public final class ShareBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.bytedance.ttgame.module.share.impl";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "i18n";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.8.5";
    public static final String SDK_VERSION = "2.8.5";
}
