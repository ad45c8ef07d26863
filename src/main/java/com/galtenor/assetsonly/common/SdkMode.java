package com.galtenor.assetsonly.common;

import com.galtenor.assetsonly.LebianSdk;

/** The game runs in the update engine's mode once the engine has handed it its class loader. */
public class SdkMode {
    public static boolean isLbSdkMode() {
        // Holds no state of its own; this turns true as soon as MUST_CL is set.
        return LebianSdk.MUST_CL != null;
    }
}
