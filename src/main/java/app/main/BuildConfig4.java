/*
 * Fixes build settings as static final constants; the compiler inlines these into classes that
 * read them, so those classes must be recompiled after a change.
 */
package app.main;

public final class BuildConfig4 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.crash";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "overseaNoasan";
  public static final int VERSION_CODE = 31224;
  public static final String VERSION_NAME = "3.1.2-rc.24-oversea";
  public static final String FLAVOR_REGION = "oversea";

  public static final String FLAVOR_SANITIZER = "noasan";

  public static final boolean IS_OVERSEA = true;

  public static final boolean IS_ASAN = false;

}
