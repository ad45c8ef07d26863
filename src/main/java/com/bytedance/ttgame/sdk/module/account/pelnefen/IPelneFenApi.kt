/*
 * Declares one GET call whose body is parsed as ServerTimestampResponse.
 */
package com.bytedance.ttgame.sdk.module.account.pelnefen

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET

interface IPelneFenApi {

    @GET("/gsdk/client-ip")
    fun getServerTimestamp(): Call<ServerTimestampResponse>
}
