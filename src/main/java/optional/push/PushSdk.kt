/*
 * Sets up the push SDK from a PushConfig through the singleton reached as instance. init stores
 * the config and builds AppInfo from PushAppContext. It then wires a PushConfiguration to this
 * package's click, receive and event handlers, starts PushCore and listens for device config
 * updates. Badge and push-setting work runs only in the main process, and app-context and service
 * registration only in a process whose name ends with push. pushCallbacks is the shared list
 * PushReceiveHandler notifies for pass-through messages.
 */
package optional.push

import android.app.Application
import android.content.Context

import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.module.push.api.IPushCallback
import com.bytedance.ttgame.module.push.api.PushConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

import app.main.AppLogDeviceApi
import app.main.AppLogDeviceApiImpl
import app.main.AppContextHolder
import app.main.AppLogSessionHook
import app.main.DeviceIdProvider
import app.main.HookRegistry
import app.main.LoginFlagStore
import app.main.ProcessUtil
import app.main.ProcessUtils
import platform.optional.share.ServiceRegistry

import org.json.JSONObject

import timber.log.Timber

internal class PushSdk private constructor() {

    private object InstanceHolder {
        val pushSdk = PushSdk()
    }

    var pushConfig: PushConfig? = null

    private lateinit var device: DeviceIdProvider.RemoteConfigListener

    /**
     * Callers add IPushCallback entries here; PushReceiveHandler walks the list in order for every
     * non-null pass-through message.
     */
    var pushCallbacks: MutableList<IPushCallback> = mutableListOf()

    /**
     * Returns true in every case, since the literal tested always starts with itself.
     */
    private fun isOverseas(): Boolean {
        return "i18n".startsWith("i18n")
    }

    companion object {

        val overseaHost = "https://i.push-host-a.example"

        val domesticHost = "https://i.push-host-b.example"

        val debugFlagKey = "debug_flag_open"

        val instance: PushSdk = InstanceHolder.pushSdk
    }

    /**
     * Expects an Application as context, since the builder call casts it and throws
     * ClassCastException otherwise.
     */
    fun init(context: Context, pushConfig: PushConfig) {
        Timber.tag("push_service").d("init -> start init")
        this.pushConfig = pushConfig
        if (isDebugEnabled(context)) Logger.setLogLevel(2)
        HookRegistry.register(AppLogSessionHook())

        val appInfo = AppInfo()
        val appContext = PushAppContext(context)
        appInfo.setAppId(appContext.getAppId())
        appInfo.setAppName(appContext.getAppName())
        appInfo.setDeviceId(appContext.getDeviceId())
        appInfo.setChannel(appContext.getChannel())
        appInfo.setVersionCode(appContext.getVersionCode())
        appInfo.setVersionName(appContext.getVersion())

        val configuration = PushConfiguration.Builder(context as Application, appInfo)
            .setDebug(isDebugEnabled(context))
            .setOversea(isOverseas())
            .setProcessName(ProcessUtils.getProcessName(context))
            .setPushClickListener(PushClickHandler(context))
            .setEventSender(PushEventReporter())
            .setPushReceiveHandler(PushReceiveHandler())
            .setHost(getHost(pushConfig))
            .setExtension(PushExtensionImpl())
            .setContextHandler(DefaultPushContextHandler(context))
            .build()
        PushCore.getInstance().init(configuration)
        // Kept in a field so the listener passed to DeviceIdProvider stays referenced by this
        // singleton.
        device = PushConfigListener(context)
        DeviceIdProvider.addOnDeviceConfigUpdateListener(device)

        // 只在主进程设置
        if (ProcessUtil.isInMainProcess(context)) {
            (context.applicationContext as Application).registerActivityLifecycleCallbacks(PushLifecycleCallbacks())
            // Push is switched on and the client flag set, while the badge manager is switched
            // off; red badge display follows pushConfig.redBadgeShow.
            val redReporter = PushSettingManager.getInstance()
            redReporter.setPushEnabled(context, true)
            PushSettingManager.getInstance().setClientFlagEnabled(context, true)
            PushSettingManager.getInstance().setBadgeManagerEnabled(context, false)
            RedbadgeSetting.getInstance(context).setRedBadgeShow(pushConfig.redBadgeShow)
            // For example, redMaxShowTime 0 and an empty redStrategy give query_waiting_duration
            // 30, max_show_times 4 and strategy default_strategy, while redMaxShowTime 6 gives
            // max_show_times 6.
            val strategy = JSONObject()
            strategy.put("query_waiting_duration", 30)
            if (pushConfig.redMaxShowTime != 0) {
                strategy.put("max_show_times", pushConfig.redMaxShowTime)
            } else {
                strategy.put("max_show_times", 4)
            }
            if (pushConfig.redStrategy.isEmpty()) {
                strategy.put("strategy", "default_strategy")
            } else {
                strategy.put("strategy", pushConfig.redStrategy)
            }
            RedbadgeSetting.getInstance(context).setRedBadgeConfig(strategy.toString())
        }
        val processName = ProcessUtils.getProcessName(context)
        // Matches any process name ending in push, such as one with a :push suffix.
        if (processName.endsWith("push")) {
            AppContextHolder.init(context.applicationContext as Application, AppContextCallback())
            ServiceRegistry.register(AppLogDeviceApi::class.java, AppLogDeviceApiImpl())
        }
    }

    /**
     * As isOverseas is always true, the result is config.appOverseaHost when non-empty, otherwise
     * domesticHost when I18nUtils.isAmerica() holds, else overseaHost.
     */
    private fun getHost(config: PushConfig): String {
        val currentHost = if (isOverseas()) {
            if (config.appOverseaHost.isEmpty()) if (I18nUtils.isAmerica()) domesticHost else overseaHost else config.appOverseaHost
        } else {
            "https://i.push-host-b.example"
        }
        Timber.tag("push_service").d("getHost -> current host:$currentHost")
        return currentHost
    }

    /**
     * Debug is on if the core SDK runs in debug mode or the stored debug_flag_open flag is true,
     * which defaults to false.
     */
    private fun isDebugEnabled(context: Context): Boolean {
        return SdkCoreData.getInstance().isDebug
                || LoginFlagStore.getBoolean(debugFlagKey, context, false)
    }

}
