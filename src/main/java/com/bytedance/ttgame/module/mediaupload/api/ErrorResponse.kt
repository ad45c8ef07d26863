/*
 * An integer code plus an optional message; every failure callback in this package receives one.
 */
package com.bytedance.ttgame.module.mediaupload.api

data class ErrorResponse(
    val code: Int,
    val message: String?,
)
