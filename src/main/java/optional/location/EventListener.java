/*
 * Callback that receives each event name with the parameter and metric JSON objects passed to
 * EventDispatcher.
 */
package optional.location;

import org.json.JSONObject;

public interface EventListener {
    void onEvent(String eventName, JSONObject params, JSONObject metrics);
}
