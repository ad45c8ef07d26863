/*
 * Wraps ServerData under the JSON key data, alongside whatever fields BaseResponse provides.
 */
package com.bytedance.ttgame.sdk.module.account.pelnefen

import android.support.annotation.Keep

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class ServerTimestampResponse(
    @SerializedName("data")
    val data: ServerData,
) : BaseResponse()
