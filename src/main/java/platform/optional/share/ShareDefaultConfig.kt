/*
 * Implements MonitorReporter by passing monitor setup, events and logs to MonitorManager,
 * SdkCoreData and LogManager. initMonitor adds app version details to the extra JSON, picks the
 * config and report URLs, and stores them for the aid. It then starts that aid's monitor with
 * MonitorConfig, and reportEvent later sends events to the monitor of the same aid.
 */
package platform.optional.share

import android.content.Context
import android.util.Log
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.alog.Level
import com.bytedance.ttgame.sdk.module.core.internal.alog.LogManager
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

import app.main.AppInfoUtils
import platform.main.MonitorSettings
import app.main.MonitorEvent
import app.main.MonitorManager
import platform.main.MonitorReporter

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class ShareDefaultConfig : MonitorReporter {
    private val overseaUrl = "https://monitor-b.example"
    private val chinaUrl = "https://monitor-a.example"
    override fun reportEvent(aid: String, event: MonitorEvent?) {
        if (event == null) {
            return
        }
        // An event's own extra is used unchanged, and category and metric are then ignored; only
        // when there is no extra is a new object built from whichever of the two are non-null.
        val jsonObject: JSONObject = event.extra ?: JSONObject().apply {
            try {
                event.category?.let {
                    put("category", it)
                }
                event.metric?.let {
                    put("metric", it)
                }
            } catch (e: JSONException) {
                Timber.e("share config error:${e.message}")
            }
        }

        MonitorManager.getMonitor(aid).monitorStatusAndDuration(
            event.serviceName, event.status, null, jsonObject
        )
    }

    override fun initMonitor(
        context: Context,
        aid: String,
        extra: JSONObject?,
        configUrls: List<String>,
        reportUrls: List<String>
    ) {
        // A given extra is changed in place, so the caller's object also gains the version fields.
        val jsonObject: JSONObject = extra ?: JSONObject()
        try {
            jsonObject.put("app_version", AppInfoUtils.getVersionName(context))
            jsonObject.put(
                "update_version_code", AppInfoUtils.getAppVersionCode(context)
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // In the i18n flavor the passed-in URL lists are ignored, and each becomes a single URL:
        // the host chosen by I18nUtils.isAmerica() plus a fixed path. Other flavors use the lists
        // as given.
        val configs: List<String> = if (isI18nFlavor()) {
            mutableListOf<String>().apply {
                add(
                    (if (I18nUtils.isAmerica()) {
                        chinaUrl
                    } else {
                        overseaUrl
                    }) + "/monitor/appmonitor/v2/settings"
                )
            }
        } else configUrls

        val reports: List<String> = if (isI18nFlavor()) {
            mutableListOf<String>().apply {
                add(
                    (if (I18nUtils.isAmerica()) {
                        chinaUrl
                    } else {
                        overseaUrl
                    }) + "/monitor/collect/"
                )
            }
        } else reportUrls

        // The URLs are stored for the aid before MonitorManager.init runs with the built JSON.
        MonitorManager.setConfigUrls(aid, configs)
        MonitorManager.setReportUrls(aid, reports)
        MonitorManager.init(context, aid, jsonObject, MonitorConfig())
    }

    override fun sendLog(eventName: String?, jsonObject: JSONObject?) {
        SdkCoreData.getInstance().sendLog(eventName, jsonObject)
    }

    override fun log(priority: Int, tag: String, msg: String) {
        // Priorities other than the four listed, such as Log.VERBOSE or Log.ASSERT, are logged at
        // DEBUG.
        val level = when (priority) {
            Log.DEBUG -> Level.DEBUG
            Log.INFO -> Level.INFO
            Log.WARN -> Level.WARN
            Log.ERROR -> Level.ERROR
            else -> Level.DEBUG
        }
        LogManager.log(level, tag, msg)
    }


    class MonitorConfig : MonitorSettings.MonitorConfigProvider {
        override fun getReportHost(): String? {
            return null
        }

        override fun getCommonParams(): Map<String, String> {
            // The oversea parameter is always the string 0, whatever the flavor.
            return mutableMapOf<String, String>().apply {
                put("oversea","0")
            }
        }
    }
}
