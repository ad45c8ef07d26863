/*
 * Build constants for the monitor API module: a non-debug release build of the i18n flavor,
 * version code 1, version name 2.8.5.
 */
package app.main;

public final class MonitorBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.monitor.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.8.5";
}
