package com.bytedance.ttgame.sdk.module.core.internal.alog

import android.util.Log

/** The levels of the SDK's log, with the Android priority each writes at. */
enum class Level(val priority: Int) {
    /**
     * These are android.util.Log's priorities, so DEBUG is the lowest and ERROR the highest.
     */
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
