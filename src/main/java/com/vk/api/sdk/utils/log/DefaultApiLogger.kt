/*
 * Writes messages to Android Log under a fixed tag. It drops any message whose level ranks below
 * the threshold, which is read from the lazy logLevel on each call.
 */
package com.vk.api.sdk.utils.log

import android.util.Log

open class DefaultApiLogger(override var logLevel: Lazy<Logger.LogLevel>, override val tag: String) : Logger {

    override fun log(level: Logger.LogLevel, msg: String?, err: Throwable?) {
        if (checkLevel(level)) return
        when (level) {
            Logger.LogLevel.DEBUG -> Log.d(tag, msg, err)
            Logger.LogLevel.VERBOSE -> Log.v(tag, msg, err)
            Logger.LogLevel.ERROR -> Log.e(tag, msg, err)
            Logger.LogLevel.WARNING -> Log.w(tag, msg, err)
            // A NONE message passes the check only under threshold NONE, and it is still discarded
            // here.
            Logger.LogLevel.NONE -> return
        }
    }

    private fun checkLevel(messageLevel: Logger.LogLevel): Boolean {
        // True means suppress. With threshold WARNING (ordinal 2), a DEBUG message (1) gives 2 > 1
        // and is dropped, while ERROR (3) passes.
        return logLevel.value.ordinal > messageLevel.ordinal
    }
}
