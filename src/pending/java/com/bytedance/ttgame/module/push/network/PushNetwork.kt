/*
 * Retrofit-style push endpoints: a GET, a POST with a request body, and a form POST. All three
 * take a full URL and an optional header list and return the raw string.
 */
package com.bytedance.ttgame.module.push.network

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Url

import app.main.Header
import app.main.PushRequestBody

interface PushNetwork {
    /**
     * A null addCommonPara leaves the common-parameter choice to the client.
     */
    @GET
    fun doGet(
            @AddCommonParam addCommonPara: Boolean?,
            @Url relativePath: String?,
            @HeaderList headerList: MutableList<Header>?
    ): Call<String>

    /**
     * The body object is serialised by the client's converter.
     */
    @POST
    fun doPost(
            @Url url: String?,
            @HeaderList header: MutableList<Header>?,
            @Body body: PushRequestBody?
    ): Call<String>

    /**
     * This overload differs from the body POST only by its field map, which is sent form-encoded.
     */
    @FormUrlEncoded
    @POST
    fun doPost(
            @Url url: String?,
            @HeaderList header: MutableList<Header>?,
            @FieldMap map: Map<String, String>?
    ): Call<String>
}
