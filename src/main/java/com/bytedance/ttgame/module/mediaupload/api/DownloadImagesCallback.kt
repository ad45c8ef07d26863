/*
 * Multi-image download outcome: a nullable string map or an ErrorResponse, each passed with a
 * nullable extra string.
 */
package com.bytedance.ttgame.module.mediaupload.api

interface DownloadImagesCallback {
    fun onDownloadSuccess(data: Map<String, String>?, extra: String?)

    fun onDownloadFailed(error: ErrorResponse, extra: String?)
}
