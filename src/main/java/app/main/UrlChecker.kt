package app.main

import org.json.JSONObject

/** Checks a calling page against the whitelist and sends it events (bridge modules hold one). */
interface UrlChecker {
    /**
     * The caller picks T, so a wrong choice fails at the caller's cast.
     */
    fun <T> getCurrentUrl(host: BridgeHost?): T?

    fun isUrlWhitelisted(host: BridgeHost?): Boolean

    fun dispatchEvent(host: BridgeHost?, event: String, params: JSONObject): Boolean
}
