/*
 * Builds the IM client's telemetry. Packet events are EventTracker builders in category "im",
 * event "packet", with the command, the code and a 0/1 success flag. Monitor calls go to one
 * shared ImMonitorReporter, and exceptions go to the error log with their stack trace.
 */
package optional.im;

import android.util.Log;

import org.json.JSONObject;

/** Reports of the IM client: one event per finished packet, and the API monitor's calls. */
public final class ImEventTracker {
    private static final ImMonitor MONITOR = new ImMonitorReporter();

    private ImEventTracker() {
    }

    public static EventTracker create(ImPacket packet, boolean success) {
        // A null packet is reported with cmd and code 0. The builder comes back unreported, unlike
        // in monitorStatus, which calls report() itself.
        return EventTracker.newEvent().category("im").event("packet").put("cmd", packet == null ? 0 : packet.getCmd())
                .put("code", packet == null ? 0 : packet.getCode()).put("success", success ? 1 : 0);
    }

    public static EventTracker from(ImPacket packet, boolean success) {
        return create(packet, success);
    }

    public static EventTracker start(ImPacket packet, boolean success) {
        return create(packet, success);
    }

    public static EventTracker monitorPacket(ImPacket packet, boolean success) {
        return create(packet, success);
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static void trackException(Throwable e) {
        ImLogger.e("im exception: " + getStackTrace(e));
    }

    /**
     * name fills the monitor's catalog slot and category fills its metric slot.
     */
    public static void monitorEvent(String name, JSONObject category, JSONObject metric) {
        MONITOR.reportDuration(name, category, metric);
    }

    public static void monitorStatus(String name, String key, float value) {
        EventTracker.newEvent().category("im").event(name).put(key, value).report();
    }

    /**
     * Arguments map by position: duration and sendTime fill timeStart and timeEnd, url, host and
     * ip fill ts, catalog and key, and retry fills diff.
     */
    public static void monitorApiError(long duration, long sendTime, String url, String host, String ip, int retry, JSONObject extra) {
        MONITOR.reportApiError(duration, sendTime, url, host, ip, retry, extra);
    }

    public static void monitorApiSuccess(long duration, long sendTime, String url, String host, String ip, int retry, JSONObject extra) {
        MONITOR.reportSla(duration, sendTime, url, host, ip, retry, extra);
    }
}
