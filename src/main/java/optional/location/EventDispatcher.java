/*
 * Relays events to a single listener held in a static field; events sent while no listener is set
 * are silently dropped.
 */
package optional.location;

import org.json.JSONObject;

public class EventDispatcher {
    private static EventListener listener;

    /**
     * Replaces any earlier listener, and passing null turns dispatch off.
     */
    public static void setListener(EventListener l) {
        listener = l;
    }

    public static void dispatchEvent(String eventName, JSONObject params, JSONObject metrics) {
        if (listener != null) {
            listener.onEvent(eventName, params, metrics);
        }
    }
}
