/*
 * Gson envelope around a RatingContent with a status code and message.
 */
package com.bytedance.ttgame.module.rating.api

import com.google.gson.annotations.SerializedName

class RatingResponse {

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("data")
    var data: RatingContent? = null

    @SerializedName("message")
    var message: String = ""

    /**
     * This is true only when code is 0 and message is exactly "success".
     */
    val isSuccess: Boolean
        get() = code == 0 && message == "success"
}
