/*
 * Passes each event name and JSON payload straight to AppLogNewUtils.onEventV3, with no filtering
 * or changes.
 */
package pelnefen.toutiao;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;

class AppLogEventSender implements EventSink {
    @Override
    public void onEvent(String eventName, JSONObject jsonObject) {
        AppLogNewUtils.onEventV3(eventName, jsonObject);
    }
}
