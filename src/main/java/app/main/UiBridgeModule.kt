/*
 * Declares abstract bridge methods named alert, checkLoginSatus, login and toast for a subclass to
 * implement, with each argument tagged by its parameter key.
 */
package app.main

import org.json.JSONObject

abstract class UiBridgeModule {
    /**
     * Like toast, it also takes the whole parameter object as a nullable JSONObject alongside the
     * named fields.
     */
    @BridgeMethod("alert")
    abstract fun alert(
        @BridgeCaller host: BridgeHost,
        @BridgeParam("title") title: String,
        @BridgeParam("message") message:String,
        @BridgeParam("confirm_text") confirmText:String,
        @BridgeParam("cancel_text") cancelText:String,
        @BridgeParam("__all_params__") allParams: JSONObject?)

    /**
     * This is the only SYNC method here, so it returns its BridgeResult instead of returning
     * nothing as the others do.
     */
    @BridgeMethod(value = "checkLoginSatus",
        mode = "SYNC")
    abstract fun checkLoginSatusSync(@BridgeCaller host: BridgeHost): BridgeResult

    @BridgeMethod("login")
    abstract fun login(@BridgeCaller host: BridgeHost)
    @BridgeMethod("toast")
    abstract fun toast(@BridgeCaller host:BridgeHost,
                       @BridgeParam("text") text:String,
                       @BridgeParam("icon_type") iconType:String,
                       @BridgeParam("__all_params__") allParams: JSONObject?)

}
