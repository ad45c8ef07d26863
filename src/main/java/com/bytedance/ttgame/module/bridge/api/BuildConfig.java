package com.bytedance.ttgame.module.bridge.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.module.bridge.api";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18nToutiao";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.7.2";
  // Field from product flavor: i18nToutiao
  public static final String FLAVOR_channel = "toutiao";
  // Field from product flavor: i18nToutiao
  public static final String FLAVOR_mode = "i18n";
}
