/*
 * Bridge handler that forwards the call's whole JSON object, along with its "event" string, to
 * EventReport.onEvent and returns null.
 */
package pelnefen.toutiao;

import org.json.JSONException;
import org.json.JSONObject;

public class EventToNativeMethod implements JsMethod{
    private String name = EVENT_TO_NATIVE;

    @Override
    public String handle(VerifyViewCallback appCallback, JsBridgeParser handler) {
        try {
            JSONObject jsonObject = new JSONObject(handler.json);
            String event = jsonObject.optString("event");
            EventReport.onEvent(event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String methodName() {
        return name;
    }
}
