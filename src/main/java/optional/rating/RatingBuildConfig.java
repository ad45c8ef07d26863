/*
 * Compile-time build constants for the rating module. FLAVOR is the value RatingLocale switches
 * on.
 */
package optional.rating;

final public class RatingBuildConfig {
  /**
   * A constant false, so any branch guarded by DEBUG is removed at compile time in this build.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.rating.impl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.8.5";
  public static final String SDK_VERSION_NAME = "2.8.5";
}
