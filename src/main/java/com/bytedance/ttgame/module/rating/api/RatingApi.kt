/*
 * Retrofit-style endpoints for rating requests: a generic GET, a form POST, and a typed fetch of
 * the comment document.
 */
package com.bytedance.ttgame.module.rating.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.MaxLength
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url

interface RatingApi {

    @GET
    fun doGet(@AddCommonParam addCommonPara: Boolean?=true,
              @Url relativePath: String?,
              @MaxLength maxLength: Int
    ): Call<String>

    /**
     * Query entries go in the URL, and field entries are sent pre-encoded in the form body.
     */
    @FormUrlEncoded
    @POST
    fun doPost(@MaxLength maxLength: Int,
               @Url relativePath: String,
               @QueryMap queryMap: Map<String, String>,
               @FieldMap(encode = true) fieldMap: Map<String, String>
    ): Call<String>

    /**
     * The fixed path returns JSON mapped onto RatingResponse.
     */
    @GET("/gsdk/doc/comment")
    fun fetchContents(@AddCommonParam addCommonPara: Boolean): Call<RatingResponse>
}
