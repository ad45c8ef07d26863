/*
 * Declares the HTTP calls of the image module: a single and a batch URL lookup, two ways to get
 * upload parameters, and the review request. Paths are relative to the base URL of the client that
 * builds this interface. Each method returns an unstarted Call whose body is the server's Response
 * wrapper.
 */
package com.bytedance.ttgame.module.mediaupload

import app.optional.mediaupload.FetchUploadParamResult
import app.optional.mediaupload.ImageInfoReq
import app.optional.mediaupload.QueryUrlReq
import app.optional.mediaupload.ReviewResult
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult
import com.bytedance.ttgame.module.mediaupload.api.Response

/** The game server's image paths (the tree names none; these are listed in stubs/SERVER.md). */
interface Request {
    @GET("gsdk/media/image/url")
    fun queryImageUrl(@Query("image_uuid") uuid: String): Call<Response<DownLoadImageResult>>

    /**
     * The ids to look up travel in the JSON body, and the answer maps each id to its URL.
     */
    @POST("gsdk/media/image/urls")
    fun queryImageUrls(@Body body: QueryUrlReq, @AddCommonParam addCommonParam: Boolean): Call<Response<Map<String, String>>>

    /**
     * This call takes an existing image token; requestUploadImage below asks for upload parameters
     * with no token.
     */
    @GET("gsdk/media/image/upload_params")
    fun acquireUploadParams(@Query("image_token") imageToken: String): Call<Response<FetchUploadParamResult>>

    @GET("gsdk/media/image/upload_apply")
    fun requestUploadImage(@AddCommonParam addCommonParam: Boolean): Call<Response<FetchUploadParamResult>>

    /**
     * The unique id is a nullable query parameter, and the image details go in the JSON body.
     */
    @POST("gsdk/media/image/review")
    fun requestReviewImage(
        @Query("lksdk_unique_id") uniqueId: String?,
        @AddCommonParam addCommonParam: Boolean,
        @Body body: ImageInfoReq
    ): Call<Response<ReviewResult>>
}
