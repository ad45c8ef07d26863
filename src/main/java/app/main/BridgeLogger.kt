/*
 * Wraps android.util.Log at three levels, tagging every line "bridge" with the className as a
 * prefix; bridgeConfig is read again on each call.
 */
package app.main

import android.util.Log

// Logger for bridge operations; writes only when logging is enabled in the bridge options.
object BridgeLogger {
    fun d(className: String, message: String) {
        val options = BridgeManager.bridgeConfig
        // A null bridgeConfig counts as disabled, so nothing is written until a config is set.
        if (options?.isLogEnabled() == true) {
            Log.d("bridge", "$className - $message")
        }
    }

    fun w(className: String, message: String) {
        val options = BridgeManager.bridgeConfig
        if (options?.isLogEnabled() == true) {
            Log.w("bridge", "$className - $message")
        }
    }

    fun e(className: String, message: String) {
        val options = BridgeManager.bridgeConfig
        if (options?.isLogEnabled() == true) {
            Log.e("bridge", "$className - $message")
        }
    }
}
