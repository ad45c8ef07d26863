/*
 * Holds compile-time constants describing the module's build; as static final primitives and
 * strings, they are inlined into any code that reads them.
 */
package app.optional.rn;

public final class RnBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.module.rn.impl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "i18n";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.8.5";
    public static final String SDK_VERSION_NAME = "2.8.5";
}
