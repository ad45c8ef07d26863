/*
 * Bridge handler that reads result, mode, type, token and mobile from the call's JSON and passes
 * them to the callback's onVerifyResult.
 */
package pelnefen.toutiao;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResultMethod implements JsMethod{
    private String name = VERIFY_RESULT;

    @Override
    public String handle(VerifyViewCallback appCallback, JsBridgeParser handler) {
        int result = 0;
        String type = null;
        String mode = null;
        String ticket = null;
        String mobile = null;
        try {
            JSONObject jsonObject = new JSONObject(handler.json);
            result = jsonObject.optInt("result");
            mode = jsonObject.optString("mode");
            type = jsonObject.optString("type");
            // The JSON key "token" supplies the ticket argument.
            ticket = jsonObject.optString("token");
            mobile = jsonObject.optString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even when parsing fails, and then result is 0 and the strings are null; keys
        // that are absent take the optInt and optString defaults instead of throwing.
        appCallback.onVerifyResult(result, mode, type, ticket, mobile);
        return null;
    }

    @Override
    public String methodName() {
        return name;
    }
}
