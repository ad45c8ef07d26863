/*
 * Receives a named tracking event with its JSON payload; each implementation decides where the
 * event goes.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

interface EventSink {
    void onEvent(String eventName, JSONObject jsonObject);
}
