/*
 * Receives the local image access outcome: an AccessImageResult on success, an ErrorResponse on
 * failure.
 */
package com.bytedance.ttgame.module.mediaupload.api

interface AccessImgCallback {
    fun onAccessSuccess(data: AccessImageResult)

    fun onAccessFailed(error: ErrorResponse)
}
