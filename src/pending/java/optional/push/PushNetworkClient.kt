/*
 * Carries the push module's HTTP calls over the game SDK's Retrofit. Each request method turns the
 * header map into Header objects and builds a PushNetwork service on one Retrofit made for
 * BSDK_SERVER_URL. It then runs the call synchronously and returns the response body.
 */
package optional.push

import android.util.Pair

import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.push.network.PushNetwork
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

import app.main.Header
import app.main.HookRegistry

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 基于Push模块实现的网络接口。
 */
internal class PushNetworkClient : HookRegistry() {

    /**
     * Created once when the client is constructed, so every request shares this base URL.
     */
    private val retrofit: IRetrofit = ServiceManager.get().getService(
        IRetrofitService::class.java
    )
        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)

    @Throws(Exception::class)
    override fun requestGet(
        s: String?, map: Map<String?, String?>?,
        a: HookRegistry.RequestContext?
    ): String {
        val params = buildHeaders(map)
        return retrofit.create(PushNetwork::class.java)
            .doGet(true, s, params)
            .execute().body()
    }

    override fun requestPost(
        s: String?,
        list: List<Pair<String?, String?>?>?,
        map: Map<String?, String?>?,
        a: HookRegistry.RequestContext?
    ): String {
        val params = buildHeaders(map)
        // Keeps form fields in list order; a repeated key keeps its last value, and a null pair
        // throws NullPointerException.
        val map1 = LinkedHashMap<String?, String?>()
        list?.forEach {
            map1[it!!.first] = it.second
        }
        return retrofit.create(PushNetwork::class.java)
            .doPost(s, params, map1)
            .execute().body()
    }

    override fun requestPostBytes(
        s: String?, bytes: ByteArray?, map: Map<String?, String?>?,
        a: HookRegistry.RequestContext?
    ): String {
        val params = buildHeaders(map)
        // Sends the raw bytes as a text/plain UTF-8 body.
        return retrofit.create(PushNetwork::class.java)
            .doPost(s, params, TypedByteArray("text/plain;charset=utf-8", bytes))
            .execute().body()
    }

    /**
     * A null map yields an empty header list.
     */
    private fun buildHeaders(map: Map<String?, String?>?): List<Header> {
        val headerList = ArrayList<Header>()
        map?.forEach {
            headerList.add(Header(it.key, it.value))
        }
        return headerList
    }
}
