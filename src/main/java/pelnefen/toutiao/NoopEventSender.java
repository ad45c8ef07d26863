/*
 * An event sink that accepts every event and does nothing with it, discarding both the name and
 * the payload.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public class NoopEventSender implements EventSink {
    @Override
    public void onEvent(String eventName, JSONObject jsonObject) {}
}
