package pelnefen.toutiao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.bytedance.bdturing.setting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cn";
  public static final int VERSION_CODE = 1030250;
  public static final String VERSION_NAME = "1.3.2-rc.0";
  public static final String VERSION = VERSION_NAME;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.bdturing.setting";
}
