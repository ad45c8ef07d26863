package app.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import platform.main.MonitorSettings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share SDK's monitor: one instance per app id, each sending its records through the SDK's
 * monitor (SdkMonitorManager), which the monitor URLs stand for here.
 */
public class MonitorManager {
    /**
     * These are plain maps, so they are read and written only inside synchronized static methods.
     */
    private static final Map<String, MonitorManager> MONITORS = new HashMap<>();
    private static final Map<String, List<String>> CONFIG_URLS = new HashMap<>();
    private static final Map<String, List<String>> REPORT_URLS = new HashMap<>();

    private JSONObject header;

    public static synchronized MonitorManager getMonitor(String aid) {
        MonitorManager monitor = MONITORS.get(aid);
        if (monitor == null) {
            monitor = new MonitorManager();
            MONITORS.put(aid, monitor);
        }
        return monitor;
    }

    public static synchronized void setConfigUrls(String aid, List<String> urls) {
        CONFIG_URLS.put(aid, urls);
    }

    public static synchronized void setReportUrls(String aid, List<String> urls) {
        REPORT_URLS.put(aid, urls);
    }

    /** Keeps the app's header (version …) with the common parameters, for each record. */
    public static void init(Context context, String aid, JSONObject header, MonitorSettings.MonitorConfigProvider provider) {
        // The caller's header object is filled in place, not copied.
        JSONObject merged = header == null ? new JSONObject() : header;
        try {
            // The provider's parameters overwrite any header keys with the same names.
            for (Map.Entry<String, String> entry : provider.getCommonParams().entrySet()) {
                merged.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
            // strings always go in
        }
        // Calling init again for the same aid replaces that aid's header.
        getMonitor(aid).header = merged;
    }

    /** Sends a record of the share SDK through the reporter it was set up with. */
    static void report(MonitorEvent event) {
        ShareManager manager = ShareManager.getInstance();
        // Without a config, or without its default config, the record is dropped without notice.
        if (manager.getConfig() != null && manager.getConfig().defaultConfig != null) {
            manager.getConfig().defaultConfig.reportEvent(manager.getAppId(), event);
        }
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
        // A given extra replaces the header entirely; the header is sent only when extra is null.
        SdkMonitorManager.monitorStatusAndDuration(serviceName, status, duration, extra == null ? header : extra);
    }
}
