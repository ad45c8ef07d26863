/*
 * Bridge handler that reads the integers "w" and "h" from the call's JSON, passes them to the
 * callback's dialog-size hook and returns null.
 */
package pelnefen.toutiao;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogSizeMethod implements JsMethod{

    private String name = DIALOG_SIZE;
    @Override
    public String handle(VerifyViewCallback appCallback, JsBridgeParser handler) {
        try {
            JSONObject jsonObject = new JSONObject(handler.json);
            int w = jsonObject.getInt("w");
            int h = jsonObject.getInt("h");
            appCallback.onSetDialogSize(w, h);
        } catch (JSONException e) {
            LogUtils.printException(e);
        }
        return null;
    }

    @Override
    public String methodName() {
        return name;
    }
}
