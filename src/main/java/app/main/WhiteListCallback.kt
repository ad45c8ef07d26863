/*
 * Handles the whitelist fetch result: a successful body replaces the in-memory BridgeWhiteList and
 * persists it under bridge_white_list, while network failures and unsuccessful responses are
 * reported through WhiteListManager unless silent is set.
 */
package app.main

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import timber.log.Timber

/**
 * 获取 webhost 白名单
 * */
internal class WhiteListCallback(private val silent: Boolean) : ApiCallback<WhiteListInfo> {

    /**
     * Transport failures use code and status 1 along with the request URL.
     */
    override fun onFailure(call: Call<WhiteListInfo>, throwable: Throwable) {
        if (silent == false) {
            WhiteListManager.reportWhiteListFailure(
                1,
                throwable.message,
                1,
                call.request()?.url
            )
        }
    }

    override fun onResponse(
        call: Call<WhiteListInfo>,
        response: ApiResponse2<WhiteListInfo>
    ) {
        if (response.isSuccessful) {
            val resList = response.body()
            // A successful response with no body or no data leaves the current whitelist
            // untouched.
            if (resList != null && resList.data != null) {
                try {
                    val whiteList = resList.data.list
                    // The in-memory list is set before persisting, so checks see the new list even
                    // if the write below throws.
                    BridgeWhiteList.whiteList = whiteList

                    val logs = StringBuilder()
                    for (index in whiteList.indices) {
                        logs.append(whiteList[index])
                    }
                    Timber.tag("gsdk_webview").d("getWhitelist is${logs}")

                    // Persisting lets hasWhiteListCache find the list after the in-memory copy is
                    // gone.
                    LoginFlagStore.putStringList(
                        "bridge_white_list",
                        whiteList,
                        SdkCoreData.getInstance().appContext
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else {
            if (silent == false) {
                try {
                    val responseBody = response.body();
                    // The body's code fills both code and status; with no body nothing is
                    // reported.
                    if (responseBody != null) {
                        val errCode: Int = responseBody.code
                        val errMsg: String? = responseBody.message
                        WhiteListManager.reportWhiteListFailure(
                            errCode,
                            errMsg,
                            errCode,
                            call.request()?.url
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
