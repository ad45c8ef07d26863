/*
 * Bridge handler for the end of the page: it clears the dialog's resources, takes the "data" array
 * from the call's "log" object and posts that array to MessageHandler under code 6.
 */
package pelnefen.toutiao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageEndMethod implements JsMethod {
    private String name = PAGE_END;

    @Override
    public String handle(VerifyViewCallback appCallback, JsBridgeParser handler) {
        appCallback.clearDialogResource();
        JSONArray dataArray = null;
        try {
            JSONObject jsonObject = new JSONObject(handler.json);
            JSONObject logJsonObject = jsonObject.optJSONObject("log");
            // optJSONObject gives null when "log" is absent, so this call throws a
            // NullPointerException, which the second catch absorbs.
            dataArray = logJsonObject.optJSONArray("data");
        } catch (JSONException e) {
            LogUtils.printException(e);
        } catch (NullPointerException e) {
            LogUtils.printException(e);
        }
        // This is posted even when parsing fails, with a null array in that case.
        MessageHandler.getInstance().sendMessage(6, dataArray);
        return null;
    }

    @Override
    public String methodName() {
        return name;
    }
}
