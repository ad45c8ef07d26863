package pelnefen.toutiao;

import org.json.JSONObject;

/** The passport client's events, and the logged-in user handed to the event log. */
public interface NetworkMonitor {
    /**
     * json is the payload sent under tag.
     */
    void onEvent(String tag, JSONObject json);

    void setAppLogInfo(long uId, String entry);
}
