/*
 * Local image access result: status code, message, image path, pixel dimensions, mime, format and
 * byte size.
 */
package com.bytedance.ttgame.module.mediaupload.api

data class AccessImageResult(
    val code: Int,
    val message: String?,
    val imagePath: String?,
    val imageWidth: Int,
    val imageHeight: Int,
    val mime: String?,
    val format: String?,
    val fileSize: Long
)
