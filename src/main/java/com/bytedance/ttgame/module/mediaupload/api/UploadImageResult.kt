/*
 * Upload outcome: status code, message, nullable review flag, image path, image URL and store URI.
 */
package com.bytedance.ttgame.module.mediaupload.api

data class UploadImageResult(
    val code: Int,
    val message: String?,
    val reviewResult: Boolean?,
    val imagePath: String?,
    val imageUrl: String?,
    val storeUri: String?,
)
