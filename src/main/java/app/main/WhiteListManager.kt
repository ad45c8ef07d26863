/*
 * Sets up and maintains the web bridge URL whitelist: init applies a fixed API configuration,
 * registers the bridge and app-info modules and starts a silent fetch, whose result
 * WhiteListCallback applies. The other methods answer URL questions from BridgeWhiteList or
 * WebBinder, check for a cached list in memory or storage, and send fetch failures to two
 * monitors.
 */
package app.main

import android.webkit.WebView
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.bridge.api.IBridgeApi
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONObject
import timber.log.Timber

object WhiteListManager {
    var sdkUserInfo: UserInfo2? = null
        set(value) {
            field = value
        }

    fun hasWhiteListCache(): Boolean {
        // Memory is checked first; otherwise a list persisted by an earlier successful fetch
        // counts as a cache.
        if (BridgeWhiteList.whiteList != null) {
            return true
        }

        return LoginFlagStore.getStringList(
            "bridge_white_list",
            SdkCoreData.getInstance().appContext
        ) != null
    }

    fun isWhiteListedUrl(url: String?): Boolean {
        return BridgeWhiteList.isUrlInWhiteList(url)
    }

    fun init() {
        // 初始化配置，配置写死
        val apiConfig = ApiConfig.Builder()
            .setOption1(false)
            .setOption2(true).build()
        ApiConfigManager.setConfig(apiConfig)

        // A registration failure is printed and skipped, so the whitelist fetch still runs.
        try {
            BridgeModuleRegistrar.getInstance().register()
            AppInfoModuleRegistrar.getInstance().register()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The startup fetch is silent, so its failures are not reported to the monitors.
        fetchWhiteList(true)
    }


    fun fetchWhiteList(silent: Boolean) {
        val call: Call<WhiteListInfo> =
            ServiceManager.get().getService(IRetrofitService::class.java)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(IBridgeApi::class.java)
                .fetchBridgeWhiteList(true, "/gsdk/web/whitelist")

        Timber.tag("gsdk_webview").d("execute getWhitelist")

        // The request runs asynchronously; this returns before the list is updated.
        call.enqueue(WhiteListCallback(silent))
    }

    internal fun reportWhiteListFailure(code: Int, errMsg: String?, status: Int, url: String?) {
        val statusExtra = JSONObject()
        try {
            statusExtra.put("msg", errMsg)
            statusExtra.put("status", status)
            statusExtra.put("url", url)

            // The same code, default extras and status payload go to both monitors.
            MonitorReporter.monitorEvent(
                "white_list_fail",
                MonitorPayloads.codeExtras(code),
                MonitorPayloads.defaultExtras(),
                MonitorPayloads.toExtras(statusExtra)
            )
            SdkMonitorManager.monitorEvent(
                "white_list_fail",
                MonitorPayloads.codeExtras(code),
                MonitorPayloads.defaultExtras(),
                MonitorPayloads.toExtras(statusExtra)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isAllowedUrl(url: String?): Boolean {
        // A null URL is never allowed.
        url ?: return false
        return WebBinder.isBridgeUrl(url)
    }

    fun canLoadUrl(webView: WebView, url: String): Boolean {
        return WebBinder.delegateMessage(webView, url)
    }
}
