/*
 * Generic wrapper that pairs a status code and an optional message with nullable payload data.
 */
package com.bytedance.ttgame.module.mediaupload.api

data class Response<T>(
    val code: Int,
    val message: String?,
    val data: T?
)
