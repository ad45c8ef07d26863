/*
 * Static helpers that build small JSON payloads and catch JSONException, so callers never have to
 * handle it.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeJsonUtils {
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String SDK_OPEN_ID = "sdk_open_id";
    public static final String STATUS = "status";
    public static final String EXTRA = "extra";
    public static final String DURATION = "duration";

    /**
     * Returns an object of the form {"status": status}. If the put fails, the object comes back
     * empty.
     */
    public static JSONObject buildStatus(int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject newEmptyJson() {
        return new JSONObject();
    }

    /**
     * Nests data under the "extra" key. A null data leaves the returned object empty.
     */
    public static JSONObject wrapExtra(JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put(EXTRA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes error_code and error_msg. sdk_open_id is added only for positive ids, so 0 or a
     * negative id leaves it out. Returns null only if a put throws.
     */
    public static JSONObject buildError(int errorCode, String errorMsg, String extra, long openId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ERROR_CODE, errorCode);
            jsonObject.put(ERROR_MSG, errorMsg);
            if (openId > 0) {
                jsonObject.put(SDK_OPEN_ID, openId);
            }
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
