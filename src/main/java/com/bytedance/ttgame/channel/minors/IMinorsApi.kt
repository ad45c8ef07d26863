/*
 * Declares Retrofit calls for reading and writing minors limits at one endpoint,
 * gsdk/payment/minors, both returning MinorsLimitResponse.
 */
package com.bytedance.ttgame.channel.minors

import pelnefen.toutiao.MinorsLimitResponse
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Field
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query

interface IMinorsApi {

    /**
     * Reads the limit with the identifiers sent as URL query parameters.
     */
    @GET("gsdk/payment/minors")
    fun getMinorsLimit(
        @Query("country") country: String,
        @Query("sdk_open_id") sdkOpenId: String,
        @Query("server_id") serverId: String
    ): Call<MinorsLimitResponse>

    /**
     * Form-encoded, so these four fields, including content, are sent in the request body rather
     * than the URL.
     */
    @FormUrlEncoded
    @POST("gsdk/payment/minors")
    fun setMinorsLimit(
        @Field("country") country: String?,
        @Field("sdk_open_id") sdk_open_id: String?,
        @Field("server_id") server_id: String?,
        @Field("content") content: String?
    ): Call<MinorsLimitResponse>
}
