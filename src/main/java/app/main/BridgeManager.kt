/*
 * Holds one shared bridge configuration and forwards module registration and event sending to
 * BridgeParamParser. The configuration is set when the object initializes: it comes from a
 * BridgeService found through ServiceLocator, or is built from the local defaults.
 * setDefaultBridgeConfig can replace it only when no service supplies one.
 */
package app.main

import android.arch.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.api.BridgeService

object BridgeManager {
    private val debugMode = false
    private var appName = "nativeapp"
    private var logEnabled = true

    private var bridgeService: BridgeService? = ServiceLocator.getService(BridgeService::class.java)
    /**
     * Properties initialize top to bottom, so debugMode, appName and logEnabled must stay declared
     * above this, or the builder would read them before they are assigned.
     */
    var bridgeConfig: BridgeOptions = bridgeService?.initBridgeConfig() ?: run {
        val builder = BridgeOptions.Builder()
            .setDebug(debugMode).setAppName(appName).setLogEnabled(logEnabled).setFirstExtraFlag(false).setSecondExtraFlag(false)
        builder.build()
    }

    @Deprecated(message = "请使用 implements BridgeService 形式进行初始化,这样有利于懒加载,可以不用再 application 阶段初始化.")
    fun setDefaultBridgeConfig(bridgeConfig: BridgeOptions) {
        // initBridgeConfig is called again here rather than cached, so a service that now returns
        // a config makes this call do nothing.
        if (bridgeService == null || bridgeService?.initBridgeConfig() == null) {
            this.bridgeConfig = bridgeConfig
        }
    }

    fun registerModule(bridgeModule:Any){
        BridgeParamParser.registerModule(bridgeModule)
    }

    fun registerModuleWithLifecycle(
        bridgeModule:Any,
        lifecycle: Lifecycle
    ) {
        BridgeParamParser.registerModule(bridgeModule, lifecycle)
    }

    /*
      * bridge发送事件
      * @param event 事件
      * @param privilege 权限设置
    　*/
    fun sendEvent(event:String, @Privilege privilege:String){
        BridgeParamParser.sendEvent(event, privilege)
    }
}
