package app.main;

import org.json.JSONObject;

/** Times a share from the panel's click to the channel's answer and sends the duration. */
public class ShareMetrics {
    /**
     * Reset by each panel show and direct share; until the first reset it holds the class load
     * time.
     */
    public static long startTime = System.currentTimeMillis();

    /** status 1 is a share handed to the channel, 3 one that failed. */
    public static void record(int status, long duration) {
        MonitorEvent event = new MonitorEvent();
        event.serviceName = "ug_sdk_share_share_click";
        event.status = status;
        event.extra = new JSONObject();
        try {
            event.extra.put("duration", duration);
        } catch (Exception ignored) {
            // a number always goes in
        }
        MonitorManager.report(event);
    }
}
