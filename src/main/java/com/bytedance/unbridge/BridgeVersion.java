/*
 * Version code of this native bridge, reported to Unity as native_sdk_ver.
 */
package com.bytedance.unbridge;

public class BridgeVersion {
    public static final int VERSION_CODE = 2;
}
