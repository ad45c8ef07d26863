package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;

import org.json.JSONObject;

/** The SDK's monitor: one event with its category, metric and extra goes to MonitorManager. */
public class MonitorReporter {
    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        // This MonitorManager is the core module's one, not app.main.MonitorManager.
        MonitorManager.INSTANCE.monitorEvent(serviceName, category, metric, extra);
    }
}
