/*
 * Holds a parsed reply with a code, message and data string, plus a success test.
 */
package pelnefen.toutiao

import com.google.gson.annotations.SerializedName

/**
 * MinorsLimit API 响应数据结构
 */
data class MinorsLimitResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: String
) {
    fun isSuccess(): Boolean {
        // Both conditions must hold, and the message check is exact and case-sensitive.
        return code == 0 && message == "success"
    }
}
