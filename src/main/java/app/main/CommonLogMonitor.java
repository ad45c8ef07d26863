package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;

import org.json.JSONObject;

/** Common logs of the game's parts, sent through the game's monitor. */
public final class CommonLogMonitor {
    private CommonLogMonitor() {
    }

    /**
     * The type and the log go on unchanged; nothing here checks them.
     */
    public static void monitorCommonLog(String logType, JSONObject log) {
        MonitorManager.monitorCommonLog(logType, log);
    }
}
