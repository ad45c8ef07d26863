/*
 * Upload listener with success and failure hooks and a Long progress hook, each also receiving a
 * nullable extra string.
 */
package com.bytedance.ttgame.module.mediaupload.api

interface UploadImgCallback {
    fun onUploadSuccess(data: UploadImageResult, extra: String?)

    fun onUploadFailed(error: ErrorResponse, extra: String?)

    fun onUploading(progress: Long, extra: String?)
}
