/*
 * Bridge handler that turns each top-level key of the call's JSON into a string map entry and
 * passes the map to EventReport.updateCommonParams.
 */
package pelnefen.toutiao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面状态变更通知jsb方法，用于更新公参
 */
public class H5StateChangedMethod implements JsMethod {

    private String name = H5_STATE_CHANGED;

    @Override
    public String handle(VerifyViewCallback appCallback, JsBridgeParser handler) {
        try {
            JSONObject params = new JSONObject(handler.json);
            Map<String, String> paramsMap = new HashMap<>();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = params.opt(key);
                // Values are stored as their toString text, so {"a":1,"b":{"c":2}} gives a="1" and
                // b="{"c":2}".
                paramsMap.put(key, value != null ? value.toString() : null);
            }
            EventReport.updateCommonParams(paramsMap);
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
