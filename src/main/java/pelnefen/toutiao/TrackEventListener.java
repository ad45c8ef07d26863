/*
 * Callback for tracking events, each made of a name plus a JSON payload.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public interface TrackEventListener {
    void onEvent(String eventName, JSONObject jsonObject);
}
