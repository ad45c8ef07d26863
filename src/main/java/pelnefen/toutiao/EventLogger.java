/*
 * Contract for receiving named events with JSON payloads, and app-log info.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public interface EventLogger {
    void onEvent(String str, JSONObject jSONObject);

    void setAppLogInfo(long j, String str);
}
