/*
 * A single hook over a bridge method name, its JSON args and a callback id, returning a Boolean.
 */
package app.main

import org.json.JSONObject

/**
 * 不应该在外部直接使用
 */
@Deprecated("")
interface BridgeInterceptor {
    fun intercept(method: String, args: JSONObject?, nativeCallBack: String?): Boolean
}
