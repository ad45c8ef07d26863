/*
 * Build-time constants for the deep-link module: version name and code, build type, package name,
 * flavor and the debug switch.
 */
package platform.optional.share;

/**
 * ug-deeplink 的构建属性常量。
 */
public final class DeepLinkConstants {

    public static final String VERSION_NAME = "0.0.0.3-rc.0";
    public static final int VERSION_CODE = 3;
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.bytedance.ug.sdk.deeplink";
    /**
     * 空表示无 flavor。
     */
    public static final String FLAVOR = "";

    public static final boolean DEBUG_ENABLED = false;

}
