package com.bytedance.ttgame.sdk.module.core.internal.alog

import android.content.Context
import com.ss.android.agilelogger.ALog

/** Starts the log library for the app. */
object LogManager {

    @JvmStatic
    fun init(context: Context?) {
        if (context == null) return
        ALog.setContext(context.applicationContext)
    }
}
