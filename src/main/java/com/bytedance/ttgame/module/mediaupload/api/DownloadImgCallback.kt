/*
 * Single-image download outcome: a DownLoadImageResult or an ErrorResponse, each passed with a
 * nullable extra string.
 */
package com.bytedance.ttgame.module.mediaupload.api

interface DownloadImgCallback {
    fun onDownloadSuccess(data: DownLoadImageResult, extra: String?)

    fun onDownloadFailed(error: ErrorResponse, extra: String?)
}
