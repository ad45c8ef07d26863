/*
 * Handles the answer to the image review request. The extra map carries the uploaded file's path
 * and the caller's extra string. The path goes back only on success, but the extra string goes
 * back with either result. Success logs a passed security check, calls onUploadSuccess and then
 * reports the whole upload as successful to MonitorReporter. Every failure goes through fail.
 */
package com.bytedance.ttgame.module.mediaupload

import android.app.Activity
import app.main.ApiCallback
import app.main.ApiResponse2
import app.optional.mediaupload.EventLogger
import app.optional.mediaupload.MonitorReporter
import app.optional.mediaupload.ReviewResult
import app.optional.mediaupload.UploadStatus
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse
import com.bytedance.ttgame.module.mediaupload.api.MEDIA_IMAGE_REQUEST_REVIEW_ERROR
import com.bytedance.ttgame.module.mediaupload.api.MEDIA_NETWORK_ERROR
import com.bytedance.ttgame.module.mediaupload.api.Response
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback

/**
 * Ends a reviewed upload: success carries the server's review result for the image token, a refused
 * review is error 5 and a network failure error 1.
 */
class ReviewCallback(
    private val extra: Map<String, String>,
    private val callback: UploadImgCallback,
    private val activity: Activity
) : ApiCallback<Response<ReviewResult>> {
    override fun onResponse(call: Call<Response<ReviewResult>>?, response: ApiResponse2<Response<ReviewResult>>?) {
        val body = response?.body()
        // Five conditions count as a refused review: no response, a non-2xx status, no body, a
        // code other than SUCCESS, or no data. The message falls back to "HTTP <status>" when
        // there is no body.
        if (response == null || !response.isSuccessful || body == null || body.code != MediaUploadService.SUCCESS || body.data == null) {
            fail(MEDIA_IMAGE_REQUEST_REVIEW_ERROR, body?.message ?: "HTTP ${response?.code()}")
            return
        }
        EventLogger.logResult(MediaUploadService.UPLOAD_PIC_SECURITY_CHECK, true, 0, "")
        // Code 0 and an empty message mark success. The file path comes from the extra map, and
        // the last two fields stay null.
        callback.onUploadSuccess(
            UploadImageResult(0, "", body.data.reviewResult, extra[MediaUploadService.KEY_FILE_PATH], null, null),
            extra[MediaUploadService.KEY_EXTRA]
        )
        MonitorReporter.report(UploadStatus.EVENT_STATUS_ALL, MonitorReporter.STATUS_SUCCESS)
    }

    override fun onFailure(call: Call<Response<ReviewResult>>?, t: Throwable) {
        fail(MEDIA_NETWORK_ERROR, t.toString())
    }

    /**
     * Each failure is reported three ways, in this order: the caller's callback, UploadStatus, and
     * a failed security-check event, all with the same code and message.
     */
    private fun fail(code: Int, message: String) {
        callback.onUploadFailed(ErrorResponse(code, message), extra[MediaUploadService.KEY_EXTRA])
        UploadStatus.reportError(code, message)
        EventLogger.logResult(MediaUploadService.UPLOAD_PIC_SECURITY_CHECK, false, code, message)
    }
}
