/*
 * Maps an integer level from the bridge caller onto a level of the log service and forwards the
 * text with it, making one service call per message.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.ttgame.module.log.api.ILogService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

public class LogModule implements BaseModule {

    @UNBridgeMethod(callName = "requestGMLog")
    public void log(
            @UNBridgeParam("level") int level,
            @UNBridgeParam("content") String content) {
        SdkLog.v("SdkInteraction", "log");
        ILogService.LogLevel logLevel;
        // 1 is Error, 2 Exception, 3 Assert and 4 ProcessInfo; any other value, such as 0, 5 or
        // -1, falls to Warn, so no level is rejected.
        switch (level) {
            case 1:
                logLevel = ILogService.LogLevel.Error;
                break;
            case 2:
                logLevel = ILogService.LogLevel.Exception;
                break;
            case 3:
                logLevel = ILogService.LogLevel.Assert;
                break;
            case 4:
                logLevel = ILogService.LogLevel.ProcessInfo;
                break;
            default:
                logLevel = ILogService.LogLevel.Warn;
                break;
        }
        ComponentsHelper
                .getComponent(ILogService.class)
                .log(logLevel, content);
    }
}
