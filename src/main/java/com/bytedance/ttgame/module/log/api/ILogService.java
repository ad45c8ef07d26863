package com.bytedance.ttgame.module.log.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The SDK's log: lines of the game written at a level. */
public interface ILogService extends IService {
    /**
     * LogService writes Warn and ProcessInfo at their own levels and all others as errors.
     */
    enum LogLevel {
        Error, Exception, Assert, ProcessInfo, Warn
    }

    void log(LogLevel level, String content);
}
