/*
 * Static helpers that read typed values from loosely typed maps, such as those Gson decodes, and
 * convert between objects and JSON through GsonProvider.gson. The getters return their default
 * when the key is missing, or when the value has the wrong type and the cast throws; that failure
 * is logged under the "im-g" Timber tag instead of being thrown. The map itself must not be null,
 * because containsKey runs outside the try.
 */
package optional.im;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class JsonMapUtils {

    /**
     * Any Number is narrowed with intValue, so the Double values Gson produces convert: 3.0 gives
     * 3 and 3.7 gives 3. A key present with a null value throws inside the try and yields the
     * default.
     */
    public static int getInt(Map map, String key, int defaultValue) {
        if (map.containsKey(key)) {
            try {
                return ((Number)map.get(key)).intValue();
            }catch (Exception ex){
                Timber.tag("im-g").e(ex);
            }
        }
        return defaultValue;
    }
    public static long getLong(Map map, String key) {
        return getLong(map, key, 0);
    }

    public static long getLong(Map map, String key, long defaultValue) {
        if (map.containsKey(key)) {
            try {
                return ((Number)map.get(key)).longValue();
            }catch (Exception ex){
                Timber.tag("im-g").e(ex);
            }
        }
        return defaultValue;
    }

    /**
     * A key present with a null value returns null, not the default, because casting null
     * succeeds.
     */
    public static Boolean getBoolean(Map map, String key, Boolean defaultValue) {
        if (map.containsKey(key)) {
            try {
                return (Boolean)map.get(key);
            }catch (Exception ex){
                Timber.tag("im-g").e(ex);
            }
        }
        return defaultValue;
    }

    /**
     * Returns null when parsing fails, after logging the exception.
     */
    public static <T> T fromJson(String json, Class<T> c) {
        try {
            return GsonProvider.gson.fromJson(json, c);
        }catch (Exception ex){
            Timber.tag("im-g").e(ex);
        }
        return null;
    }

    /**
     * A String value is parsed as JSON text; any other value, such as a nested map, is serialized
     * and parsed again into c. Returns null, not a default, when the key is missing or conversion
     * fails.
     */
    public static <T> T getObject(Map map, String key, Class<T> c) {
        if (map.containsKey(key)) {
            try {
                Object obj = map.get(key);
                if (obj instanceof String) {
                    return fromJson((String)map.get(key), c);
                }else {
                    return fromJson(GsonProvider.gson.toJson(obj), c);
                }
            }catch (Exception ex){
                Timber.tag("im-g").e(ex);
            }
        }
        return null;
    }

    public static String toJson(Object obj) {
        return GsonProvider.gson.toJson(obj);
    }

    public static <T> String toJson(List<T> list) {
        return GsonProvider.gson.toJson(list);
    }

    /**
     * As with getBoolean, a present null value returns null rather than the default.
     */
    public static String getString(Map map, String key, String defaultValue) {
        if (map.containsKey(key)) {
            try {
                return (String)map.get(key);
            }catch (Exception ex){
                Timber.tag("im-g").e(ex);
            }
        }
        return defaultValue;
    }

    /**
     * Builds a map with the keys "code" and "message".
     */
    public static HashMap createResult(int code, String message) {
        HashMap resultMap = new HashMap<String, Object>();
        resultMap.put("code", code);
        resultMap.put("message", message);
        return resultMap;
    }
    public static String getString(Map map, String key) {
        return getString(map, key, "");
    }

    /**
     * Round-trips through JSON. Untyped Gson parsing turns numbers into Double, and getInt and
     * getLong handle that through Number.
     */
    public static Map toMap(Object obj) {
        return GsonProvider.gson.fromJson(toJson(obj), Map.class);
    }

    public static int getInt(Map map, String key) {
        return getInt(map, key, 0);
    }

    public static List toList(Object obj) {
        return GsonProvider.gson.fromJson(toJson(obj), List.class);
    }

    public static Boolean getBoolean(Map map, String key) {
        return getBoolean(map, key, false);
    }

    /**
     * Accepts three shapes: a JSON string, a List of numbers, or any other value serialized and
     * parsed again. Example: [1.0, 2.0] gives [1, 2] as longs. A missing key or any failure, such
     * as a non-number element, returns a new empty list, never null.
     */
    public static List<Long> getLongList(Map map, String key) {
        if (map.containsKey(key)) {
            try {
                Object obj = map.get(key);
                if (obj instanceof String) {
                    Type type = new TypeToken<List<Long>>(){}.getType();
                    return GsonProvider.gson.fromJson((String)map.get(key), type);
                }else if (obj instanceof List) {
                    List<Long> newList = new ArrayList<>();
                    for (Number l : (List<Number>)obj){
                        newList.add(l.longValue());
                    }
                    return newList;
                }else {
                    Type type = new TypeToken<List<Long>>(){}.getType();
                    return GsonProvider.gson.fromJson(GsonProvider.gson.toJson(obj), type);
                }
            }catch (Exception ex) {
                Timber.tag("im-g").e(ex);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Values keep the types untyped Gson parsing gives them, such as Double for numbers, whatever
     * the declared type. Returns null when the key is missing or conversion fails.
     */
    public static Map<String, String> getStringMap(Map map, String key) {
        if (map.containsKey(key)) {
            try {
                Object obj = map.get(key);
                if (obj instanceof String) {
                    return GsonProvider.gson.fromJson((String)map.get(key), Map.class);
                }else {
                    return GsonProvider.gson.fromJson(GsonProvider.gson.toJson(obj), Map.class);
                }
            }catch (Exception ex){
                Timber.tag("im-g").e(ex);
            }
        }
        return null;
    }
}
