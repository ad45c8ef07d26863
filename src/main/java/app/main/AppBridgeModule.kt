/*
 * Declares abstract bridge methods for a subclass to implement. Each method is tagged with a
 * bridge name, and each argument with the parameter key it is read from.
 */
package app.main

import org.json.JSONObject

abstract class AppBridgeModule {
    @BridgeMethod("checkAppInstalled")
    abstract fun checkAppInstalled(
        @BridgeCaller host: BridgeHost,
        @BridgeParam("pkg_name") pkgName: String,
        @BridgeParam("open_url") openUrl: String
    )

    /**
     * Marked SYNC and public. It is the only method here that takes no host and returns its
     * BridgeResult directly.
     */
    @BridgeMethod(
        value = "getAppInfo",
        access = "public",
        mode = "SYNC"
    )
    abstract fun getAppInfo(): BridgeResult

    @BridgeMethod(
        value = "setClipboardData")
    abstract fun setClipboardDataBridge(@BridgeCaller host: BridgeHost,
                                        @BridgeParam("content") content:String,
                                        @BridgeParam("__all_params__")
                                        allParams:JSONObject)

}
