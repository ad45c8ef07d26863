/*
 * toJson turns a null message into "" and null data into {}, so the page always receives all three
 * keys.
 */
package app.main

import org.json.JSONObject

/** A bridge call's answer to the page: {code, msg, data}. */
class BridgeResult(val code: Int, val message: String?, val data: JSONObject?) {

    fun toJson(): JSONObject = JSONObject().apply {
        put("code", code)
        put("msg", message ?: "")
        put("data", data ?: JSONObject())
    }

    companion object FACTORY {
        /**
         * Success is 1 and a plain error is 0; the negative codes mark calls that were refused,
         * unavailable or unsupported.
         */
        const val CODE_ERROR = 0
        const val CODE_SUCCESS = 1
        const val CODE_NO_PRIVILEGE = -1
        const val CODE_UNAVAILABLE = -2
        const val CODE_UNSUPPORTED = -3

        /**
         * JvmOverloads gives Java callers success(), success(data) and success(data, msg).
         */
        @JvmStatic
        @JvmOverloads
        fun success(data: JSONObject? = null, msg: String? = BridgeConstants.SUCCESS) = BridgeResult(CODE_SUCCESS, msg, data)

        @JvmStatic
        @JvmOverloads
        fun error(msg: String? = BridgeConstants.ERROR, data: JSONObject? = null) = BridgeResult(CODE_ERROR, msg, data)

        @JvmStatic
        @JvmOverloads
        fun noPrivilege(msg: String? = BridgeConstants.NO_PRIVILEGE, data: JSONObject? = null) =
            BridgeResult(CODE_NO_PRIVILEGE, msg, data)

        @JvmStatic
        fun unavailable(msg: String?, data: JSONObject?) = BridgeResult(CODE_UNAVAILABLE, msg, data)

        @JvmStatic
        fun unsupported(msg: String?, data: JSONObject?) = BridgeResult(CODE_UNSUPPORTED, msg, data)

        /**
         * failure and failureWithMessage are error under other names, both with code 0.
         */
        @JvmStatic
        fun failure() = error()

        @JvmStatic
        fun failureWithMessage(msg: String?) = error(msg)
    }
}
