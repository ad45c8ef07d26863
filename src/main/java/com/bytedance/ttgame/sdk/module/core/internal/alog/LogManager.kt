package com.bytedance.ttgame.sdk.module.core.internal.alog

import android.content.Context
import android.util.Log
import com.ss.android.agilelogger.ALog

/** Starts the log library for the app. */
object LogManager {

    @JvmStatic
    fun init(context: Context?) {
        // With a null context the log library is given none, and no error is raised.
        if (context == null) return
        ALog.setContext(context.applicationContext)
    }

    /** Writes one line of the SDK's log at the given level. */
    @JvmStatic
    fun log(level: Level, tag: String, msg: String) {
        // Writes to logcat directly, not through ALog.
        Log.println(level.priority, tag, msg)
    }
}
