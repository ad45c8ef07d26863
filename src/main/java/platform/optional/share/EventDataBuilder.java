/*
 * Builds JSON payloads for deep-link events. One payload carries the action URI, event type and
 * time, and the other carries a token; both add the growth flag with the value "1".
 */
package platform.optional.share;

import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

import org.json.JSONObject;

public class EventDataBuilder {

    EventDataBuilder () {
    }

    public static JSONObject buildSchemeEventData(EventType eventType) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(EventConstants.actUriKey, DeepLinkApi.getActionUri());
            eventData.put(EventConstants.actUriTypeKey, eventType.toString());
            // The time is written as whole seconds in a string, so 1700000123456 ms becomes
            // "1700000123".
            eventData.put(EventConstants.actTimeKey, String.valueOf(System.currentTimeMillis() / 1000));
            eventData.put(EventConstants.growthEventName, "1");
        } catch (Throwable t) {
            // A failing put is logged, and the object is returned with whatever fields were
            // written before the failure.
            DeepLinkLogger.logError("DeepLinkApi", "EventData getSchemeParams error", t);
        }
        return eventData;
    }

    static JSONObject buildTokenEventData(String token) {
        JSONObject eventData = new JSONObject();
        // A null or empty token is stored as an empty string, so the data key is present even
        // without a token.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        try {
            eventData.put(EventConstants.dataKey, token);
            eventData.put(EventConstants.growthEventName, "1");
        } catch (Throwable t) {
            DeepLinkLogger.logError("DeepLinkApi", "EventData getTokenParams error", t);
        }
        return eventData;
    }
}
