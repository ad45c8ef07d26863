package pelnefen.toutiao;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The account module's monitor events (status, duration, error), sent to the game's and the SDK's monitor. */
public final class LoginMonitor {
    private static final String FRIEND_CHAIN_EVENT = "gsdk_friend_chain_permission";

    private LoginMonitor() {
    }

    public static void checkOpenFriendChainSuccess(long duration, int platformCode, boolean hasPermission) {
        JSONObject extra = new JSONObject();
        put(extra, "platform_code", platformCode);
        put(extra, "has_permission", hasPermission);
        report(FRIEND_CHAIN_EVENT, 0, null, duration, extra);
    }

    public static void checkOpenFriendChainFail(int platformCode, int errorCode, String errorMsg) {
        JSONObject extra = new JSONObject();
        put(extra, "platform_code", platformCode);
        report(FRIEND_CHAIN_EVENT, errorCode, errorMsg, -1, extra);
    }

    /** status 0 is a success; a duration below 0 is left out. */
    private static void report(String event, int errorCode, String errorMsg, long duration, JSONObject extra) {
        JSONObject category = new JSONObject();
        put(category, "status", errorCode == 0 ? 0 : 1);
        put(category, "error_code", errorCode);
        JSONObject metric = new JSONObject();
        if (duration >= 0) {
            put(metric, "duration", duration);
        }
        if (errorMsg != null) {
            put(extra, "error_msg", errorMsg);
        }
        MonitorManager.INSTANCE.monitorEvent(event, category, metric, extra);
        SdkMonitorManager.INSTANCE.monitorEvent(event, category, metric, extra);
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // plain keys and values always fit
        }
    }
}
