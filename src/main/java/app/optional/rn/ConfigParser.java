/*
 * Turns JSON text into nested Java collections. parseToMap parses the string and passes it to
 * toMap, which recurses so nested objects become HashMaps and arrays become ArrayLists. Errors
 * never propagate: unparsable text yields an empty map, and a key that fails is logged and left
 * out.
 */
package app.optional.rn;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
    /**
     * JSONObject elements of a JSONArray become maps; other elements such as strings or numbers
     * go into the list as is.
     */
    public static HashMap<String, Object> toMap(JSONObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            try {
                // A JSON null arrives as the JSONObject.NULL sentinel, falls to the last branch
                // and is stored as that object, not as Java null.
                Object value = object.get(key);
                if (value instanceof JSONArray) {
                    List<Object> valueList = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        Object item = ((JSONArray) value).get(i);
                        // An array nested directly inside an array is not converted and stays a
                        // JSONArray in the list.
                        valueList.add(item instanceof JSONObject ? toMap((JSONObject) item) : item);
                    }
                    map.put(key, valueList);
                } else if (value instanceof JSONObject) {
                    HashMap<String, Object> subMap = toMap((JSONObject) value);
                    map.put(key.toString(), subMap);
                } else {
                    map.put(key.toString(), value);
                }
            } catch (JSONException e) {
                Log.d("KV_Config", "parse to hashmap failed" + e.toString());
                e.printStackTrace();
            }
        }
        return map;
    }

    public static HashMap<String, Object> parseToMap(String source) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(source);
        } catch (JSONException e) {
            Log.d("KV_Config", "parse exception happened" + e.toString());
            e.printStackTrace();
        }
        if (jsonObject != null) {
            return toMap(jsonObject);
        } else {
            Log.d("KV_Config", "parse exception happened, return empty map");
            return new HashMap<String, Object>();
        }
    }
}
