/*
 * Holds fixed build constants; DEFAULT_HOST is the starting value of the host that HostConfig
 * prepends to request paths.
 */
package app.main;

public final class BuildConfig3 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ss.android.push_common_lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";

  public static final String DEFAULT_HOST = "https://push-api.example";
}
