/*
 * Small helpers that put values into org.json objects, catching JSONException and printing its
 * stack trace instead of throwing.
 */
package pelnefen.toutiao;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns a new object holding result under the key extra; a null result gives an empty
     * object, never null.
     */
    public static JSONObject wrapExtra(JSONObject result) {
        JSONObject ret = new JSONObject();
        if(result != null){
            try{
                ret.put("extra", result);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static void putLong(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
