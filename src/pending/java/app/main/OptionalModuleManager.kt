/*
 * On a background thread, checks that each name in a fixed module list has an entry in the
 * optional-service table. It then uploads a version event for "gsdk" and for each optional service
 * whose interface class can be loaded. The table and list are picked by comparing two string
 * literals, so the global set is the one used. A missing entry becomes a log warning, or, for two
 * listed app ids, a dialog shown over the configured main activity. The dialog works through an
 * application-wide lifecycle callback that removes itself once it has shown.
 */
package app.main

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.Executors

class OptionalModuleManager(private val ctx: Context) {

    companion object {
        const val GSDK_OPTIONAL_MODULE_TAG = "gsdk_optional_module"
        const val GSDK_VERSION_UPLOAD_EVENT = "gsdk_version_upload"

        /**
         * Maps short component names to fully qualified interface names. The key is what gets
         * uploaded; the value is only probed for existence. mapOf keeps insertion order, so
         * uploads follow this order.
         */
        private val CN_OPTIONAL_SERVICES = mapOf(
            "voice" to "com.bytedance.ttgame.module.voice.api.IVoiceMessageService",
            "share" to "com.bytedance.ttgame.module.share.api.IShareService",
            "push" to "com.bytedance.ttgame.module.push.api.IPushService",
            "debug_sdk" to "com.bytedance.ttgame.module.debug.api.IDebugService",
            "download" to "com.bytedance.ttgame.module.download.api.IDownloadService",
            "upgrade" to "com.bytedance.ttgame.module.upgrade.api.IUpgradeService",
            "im" to "com.bytedance.ttgame.module.im.api.IIMService",
            "marketing" to "com.bytedance.ttgame.module.marketing.api.IMarketingService",
            "screenrecord" to "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "webeditor" to "com.bytedance.ttgame.module.editor.api.IWebEditorService",
            "adjust" to "com.bytedance.ttgame.module.adjust.api.IAdjustService",
            "thanos" to "com.bytedance.ttgame.module.thanos.api.IThanosService",
            "mediaupload" to "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "rn" to "com.bytedance.ttgame.module.rn.api.IRNService",
            "gpm_monitor" to "com.bytedance.ttgame.module.gpm.api.IGPMMonitorService",
            "live" to "com.bytedance.ttgame.module.live.api.ILiveService",
            "rating" to "com.bytedance.ttgame.module.rating.api.IRatingService",
            "location" to "com.bytedance.ttgame.module.location.api.ILocationService",
            "emoticon" to "com.bytedance.ttgame.module.emoticon.api.IEmoticonService"
        )

        /**
         * Global counterpart of the table above: it adds translate, ad and udp, and lacks
         * marketing, webeditor, thanos and live.
         */
        private val GLOBAL_OPTIONAL_SERVICES = mapOf(
            "adjust" to "com.bytedance.ttgame.module.adjust.api.IAdjustService",
            "voice" to "com.bytedance.ttgame.module.voice.api.IVoiceMessageService",
            "share" to "com.bytedance.ttgame.module.share.api.IShareService",
            "push" to "com.bytedance.ttgame.module.push.api.IPushService",
            "debug_sdk" to "com.bytedance.ttgame.module.debug.api.IDebugService",
            "screenrecord" to "com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService",
            "translate" to "com.bytedance.ttgame.module.translate.api.ITranslateService",
            "rating" to "com.bytedance.ttgame.module.rating.api.IRatingService",
            "download" to "com.bytedance.ttgame.module.download.api.IDownloadService",
            "upgrade" to "com.bytedance.ttgame.module.upgrade.api.IUpgradeService",
            "im" to "com.bytedance.ttgame.module.im.api.IIMService",
            "rn" to "com.bytedance.ttgame.module.rn.api.IRNService",
            "gpm_monitor" to "com.bytedance.ttgame.module.gpm.api.IGPMMonitorService",
            "ad" to "com.bytedance.ttgame.module.ad.api.IAdService",
            "mediaupload" to "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
            "udp" to "com.bytedance.ttgame.module.udp.api.IUdpService",
            "location" to "com.bytedance.ttgame.module.location.api.ILocationService",
            "emoticon" to "com.bytedance.ttgame.module.emoticon.api.IEmoticonService"
        )
    }

    fun initOptionalModules(config: InitConfig) {
        // All work runs off the caller's thread. verifyModules runs first, so any dialog callback
        // is registered before the uploads start; the "gsdk" upload follows once per call, ahead
        // of every optional component.
        Executors.newSingleThreadExecutor().execute {
            verifyModules(config)
            sendVersionUpload("gsdk")
            // flavor is fixed at build time
            val optServices = if ("i18n" == "cn") CN_OPTIONAL_SERVICES else GLOBAL_OPTIONAL_SERVICES
            for ((key, value) in optServices) {
                // Only keys whose interface class resolves are uploaded, so a module that is not
                // on the classpath sends nothing.
                if (isClassAvailable(value)) {
                    Timber.tag(GSDK_OPTIONAL_MODULE_TAG).d("optional cls: $value exists")
                    sendVersionUpload(key)
                }
            }
        }
    }

    /**
     * Builds one flat event from four string fields. The component version is a fixed literal, so
     * every component reports the same version value.
     */
    private fun sendVersionUpload(componentName: String) {
        val map = mapOf(
            "platform" to "android",
            "game_version" to AppInfoUtils.getGameVersion(ctx),
            "component_name" to componentName,
            "component_version" to "2.8.5"
        )
        val extraLog = JSONObject(map)
        SdkCoreData.getInstance().sendLog(GSDK_VERSION_UPLOAD_EVENT, extraLog)
    }

    private fun isClassAvailable(className: String): Boolean {
        try {
            // Class.forName also initializes a class it finds, so static initializers run here on
            // the background thread. A ClassNotFoundException lands in the empty catch and yields
            // false.
            Class.forName(className)
            return true
        } catch (e: Exception) { }
        return false
    }

    private fun verifyModules(config: InitConfig) {
        // With the literals as written, the global list is chosen. Every name in it is a key of
        // the global table, so the loop below finds nothing missing.
        val requiredModules = if ("i18n" == "cn") {
            "share,voice"
        } else {
            "adjust,voice,share,push,debug_sdk,screenrecord,translate,rating,download,upgrade,im,rn,gpm_monitor,ad,mediaupload,udp,location,emoticon"
        }

        val optServices = if ("i18n" == "cn") CN_OPTIONAL_SERVICES else GLOBAL_OPTIONAL_SERVICES

        for (module in requiredModules.split(",")) {
            if (optServices.containsKey(module)) {
                continue
            }
            val text = "需要在 OptionalModuleHelper.kt 配置可选组件信息: $module"
            // For every other app the missing entry only produces a warning. Each missing module
            // registers its own callback, so several gaps mean several dialogs.
            if (setOf("DEMO_APP_ID_1", "DEMO_APP_ID_2").contains(config.sdkConfig?.appId)) {
                registerDialogCallback(config, "缺少可选组件的上传配置【本框仅demo可见】", text)
            } else {
                Timber.tag("gsdk").w(text)
            }
        }
    }

    private fun registerDialogCallback(config: InitConfig, dialogTitle: String, dialogContent: String) {
        // The callback is registered on the Application, so it sees every activity in the process,
        // not only the one holding ctx.
        val app = ctx.applicationContext as Application
        app.registerActivityLifecycleCallbacks(
            ActivityDialogCallback(config, dialogTitle, dialogContent)
        )
    }

    private inner class ActivityDialogCallback(
        private val config: InitConfig,
        private val title: String,
        private val message: String
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityResumed(activity: Activity) {
            Timber.tag("gsdk").d("activity: ${activity.javaClass.name}")
            // Matches by exact class name, so resumes of any other activity are ignored.
            if (activity.javaClass.name == config.sdkConfig.mainActivityName) {
                val runnable = object : Runnable {
                    override fun run() {
                        AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage(message)
                            .show()
                        // unregister
                        val app = ctx.applicationContext as Application
                        // A bare this inside the object expression is the Runnable, so the outer
                        // callback must be named explicitly. Unregistering after showing keeps
                        // later resumes from raising the dialog again.
                        app.unregisterActivityLifecycleCallbacks(this@ActivityDialogCallback)
                    }
                }
                // Posted to the main looper with a 2000 ms delay, so the dialog appears two
                // seconds after the resume, on the UI thread that AlertDialog needs.
                Handler(Looper.getMainLooper()).postDelayed(runnable, 2000)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }
        override fun onActivityDestroyed(activity: Activity) { }
        override fun onActivityPaused(activity: Activity) { }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }
        override fun onActivityStarted(activity: Activity) { }
        override fun onActivityStopped(activity: Activity) { }
    }
}
