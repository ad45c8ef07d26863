package com.bytedance.ttgame.module.log.impl;

import com.bytedance.ttgame.module.log.api.ILogService;
import com.ss.android.agilelogger.ALog;

/** Writes the game's lines to the SDK's log (ALog and its file), tagged with their level. */
public class LogService implements ILogService {
    private static final String TAG = "GameLog";

    @Override
    public void log(LogLevel level, String content) {
        // The level name stays in the line because Error, Exception and Assert share one ALog
        // level, e.g. "[Assert] boot".
        String line = "[" + level.name() + "] " + content;
        switch (level) {
            case Warn:
                ALog.w(TAG, line);
                break;
            case ProcessInfo:
                ALog.i(TAG, line);
                break;
            default:
                ALog.e(TAG, line);
                break;
        }
    }
}
