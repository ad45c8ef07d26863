/*
 * Fixed build constants: an SDK version number and two platform type codes.
 */
package com.galtenor.assetsonly.base;

public class BuildInfo {
    public static final int SDK_VERSION = 210201;
    // 平台编号 bwbx SDK=209
    public static final int PLATFORM_TYPE_BWBX = 209;
    public static final int PLATFORM_TYPE = 109;
}
