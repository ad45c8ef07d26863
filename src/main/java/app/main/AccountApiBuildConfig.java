/*
 * Fixed constants that describe this module's build: package id, release build type, i18n flavor,
 * version code and name, and debugging off.
 */
package app.main;

public final class AccountApiBuildConfig {
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.account.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.8.5";
  public static final boolean DEBUG = false;
}
