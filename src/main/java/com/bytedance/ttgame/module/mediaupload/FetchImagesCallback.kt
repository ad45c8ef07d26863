/*
 * Turns the answer to a batch image URL query into one call on the caller's
 * DownloadImagesCallback, with the caller's extra string handed back unchanged. A failed HTTP
 * call, a missing body or a code other than SUCCESS is reported both to the callback and to
 * UploadStatus. Unlike the single-image callback, data is not checked here, so the id-to-URL map
 * goes to onDownloadSuccess as the server sent it.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import app.main.ApiCallback
import app.main.ApiResponse2
import app.optional.mediaupload.UploadStatus
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback
import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse
import com.bytedance.ttgame.module.mediaupload.api.MEDIA_FETCH_URL_ERROR
import com.bytedance.ttgame.module.mediaupload.api.MEDIA_NETWORK_ERROR
import com.bytedance.ttgame.module.mediaupload.api.Response

/** Answers fetchGameImages: each known id with its URL, else the server's refusal (6) or a network error (1). */
class FetchImagesCallback(
    private val callback: DownloadImagesCallback,
    private val extra: String?,
    private val context: Activity
) : ApiCallback<Response<Map<String, String>>> {
    override fun onResponse(call: Call<Response<Map<String, String>>>?, response: ApiResponse2<Response<Map<String, String>>>?) {
        val body = response?.body()
        if (response == null || !response.isSuccessful || body == null || body.code != MediaUploadService.SUCCESS) {
            // The server's message wins over the HTTP status. For example, a 500 with no body
            // gives "HTTP 500".
            val message = body?.message ?: "HTTP ${response?.code()}"
            callback.onDownloadFailed(ErrorResponse(MEDIA_FETCH_URL_ERROR, message), extra)
            UploadStatus.reportError(MEDIA_FETCH_URL_ERROR, message)
            return
        }
        callback.onDownloadSuccess(body.data, extra)
    }

    override fun onFailure(call: Call<Response<Map<String, String>>>?, t: Throwable) {
        // Network failures use MEDIA_NETWORK_ERROR and are reported to both the callback and
        // UploadStatus, with the same text.
        callback.onDownloadFailed(ErrorResponse(MEDIA_NETWORK_ERROR, t.toString()), extra)
        UploadStatus.reportError(MEDIA_NETWORK_ERROR, t.toString())
    }
}
