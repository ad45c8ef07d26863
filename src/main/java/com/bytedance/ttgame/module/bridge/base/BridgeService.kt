/*
 * Implements the bridge service by starting the bridge modules, keeping a domain whitelist and
 * routing bridge URLs. init sets an API config, registers the bridge and app-info modules, then
 * calls getWhiteList(true) to fetch the list asynchronously. A successful fetch replaces the
 * in-memory BridgeWhiteList.whiteList and saves the same list under "bridge_white_list", the key
 * hasWhiteList also reads. A failed fetch is reported through whiteBridgeMonitor, except for the
 * fetch started by init. canHandleUrl and delegateMessage hand bridge URLs to WebBinder.
 */
package com.bytedance.ttgame.module.bridge.base

import android.webkit.WebView

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.bridge.api.IBridgeApi
import com.bytedance.ttgame.module.bridge.api.IBridgeService
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import app.main.ApiConfig
import app.main.ApiConfigManager
import app.main.AppInfoModuleRegistrar
import app.main.BridgeModuleRegistrar
import app.main.BridgeWhiteList
import app.main.LoginFlagStore
import app.main.MonitorPayloads
import app.main.MonitorReporter
import app.main.UserInfo2
import app.main.WebBinder

import org.json.JSONObject

import timber.log.Timber

class BridgeService : IBridgeService {
    override fun hasWhiteList(): Boolean {
        // True if a list is held in memory or one was saved under the store key, so a saved list
        // counts even while this run's fetch is still pending.
        return BridgeWhiteList.whiteList != null || LoginFlagStore.getStringList(
                "bridge_white_list",
                SdkCoreData.getInstance().appContext
        ) != null
    }

    override fun isSafeDomain(url: String?): Boolean {
        return BridgeWhiteList.isUrlInWhiteList(url)
    }

    override fun init() {
        val bridgeConfig: ApiConfig = ApiConfig.Builder()
            .setOption1(false).setOption2(true)
            .build()
        ApiConfigManager.setConfig(bridgeConfig)
        // Registration errors are only printed, so the whitelist fetch below still runs.
        try {
            BridgeModuleRegistrar.getInstance().register()
            AppInfoModuleRegistrar.getInstance().register()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        getWhiteList(true)
    }


    override fun getWhiteList(isInit: Boolean) {

        val service = ServiceManager.get().getService(IRetrofitService::class.java)
        // A new Retrofit instance is built on each call, pointed at the SDK server URL.
        val retrofit = service.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
        val bridgeApi = retrofit.create(IBridgeApi::class.java)
        val call: Call<WhiteListInfo> = bridgeApi.fetchBridgeWhiteList(true, "/gsdk/web/whitelist")
        Timber.tag("gsdk_webview").d("execute getWhitelist")
        // enqueue returns at once and the callbacks arrive later, so callers of init or
        // getWhiteList cannot assume the list is loaded when the call returns.
        call.enqueue(object : Callback<WhiteListInfo> {
            override fun onResponse(call: Call<WhiteListInfo>, response: SsResponse<WhiteListInfo>) {
                if (response.isSuccessful) {
                    val body: WhiteListInfo? = response.body()
                    // A successful response with no body or no data changes nothing and reports
                    // nothing.
                    if (null != body?.data) {
                        try {
                            BridgeWhiteList.whiteList = body.data.list
                            val builder = java.lang.StringBuilder()
                            // Entries are joined with no separator and used only for the debug
                            // log.
                            for (i in BridgeWhiteList.whiteList.indices) {
                                builder.append(
                                    BridgeWhiteList.whiteList.get(i)
                                )
                            }
                            Timber.tag("gsdk_webview").d("getWhitelist is$builder")
                            // Saved under the same key that hasWhiteList checks.
                            LoginFlagStore.putStringList(
                                "bridge_white_list", body.data.list,
                                SdkCoreData.getInstance().appContext
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // isInit suppresses failure reports for the fetch started by init, and a
                    // non-success response with no body is never reported.
                    if (!isInit) {
                        try {
                            if (response.body() != null) {
                                val crashCode: Int = response.body().code
                                // The body code is passed both as code and as status, so a body
                                // code of 500 yields code 500 and status 500 in the event.
                                whiteBridgeMonitor(crashCode, response.body().message, response.body().code, call.request()?.url)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<WhiteListInfo>, t: Throwable) {
                if (!isInit) {
                    // A transport failure has no server code, so 1 is used for both code and
                    // status, with the exception message as msg.
                    whiteBridgeMonitor(1, t.message, 1, call.request()?.url)
                }
            }
        })
    }

    /**
     * 白名单相关处理
     */
    private fun whiteBridgeMonitor(code: Int, msg: String?, status: Int, url: String?) {
        val crashCode: Int = code
        try { // 白名单失败上报
            // The same event name and extras go to MonitorReporter and then SdkMonitorManager; any
            // exception is printed and swallowed, so an exception from the first reporter skips
            // the second.
            val params = JSONObject()
            params.put("msg", msg)
            params.put("status", status)
            params.put("url", url)
            MonitorReporter.monitorEvent(
                "white_list_fail",
                MonitorPayloads.codeExtras(crashCode),
                MonitorPayloads.defaultExtras(),
                MonitorPayloads.toExtras(params)
            )
            SdkMonitorManager.monitorEvent(
                "white_list_fail",
                MonitorPayloads.codeExtras(crashCode),
                MonitorPayloads.defaultExtras(),
                MonitorPayloads.toExtras(params)
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        var bsdkUserInfo: UserInfo2? = null

    }

    override fun canHandleUrl(url: String?): Boolean {
        // A null URL returns false without consulting WebBinder.
        return url != null && WebBinder.isBridgeUrl(url)
    }

    override fun delegateMessage(webView: WebView, url: String): Boolean {
        return WebBinder.delegateMessage(webView, url)
    }
}
