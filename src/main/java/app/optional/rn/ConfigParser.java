package app.optional.rn;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts org.json objects into nested HashMaps.
 */
public class ConfigParser {
    /**
     * Every element of a JSONArray is cast to JSONObject; an array of strings or numbers throws
     * ClassCastException, which the catch below does not handle.
     */
    public static HashMap<String, Object> toMap(JSONObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            try {
                // JSONObject.NULL values are neither arrays nor objects and go into the map as is.
                Object value = object.get(key);
                if (value instanceof JSONArray) {
                    List<HashMap<String, Object>> valueList = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        HashMap<String, Object> map2 = toMap((JSONObject) ((JSONArray) value).get(i));
                        valueList.add(map2);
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

    /**
     * Invalid JSON, including a null source, yields an empty map instead of an exception.
     */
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
