/*
 * Callback that receives JSON data flagged as cached or not, plus a separate ready signal.
 */
package app.main;

import org.json.JSONObject;

public interface ReadyCallback {
    void onData(JSONObject data, boolean isFromCache);

    void onReady();
}
