/*
 * Converts between Java objects and org.json values by reflection, through a single shared
 * instance. objectToJson walks lists, arrays, maps, dates and plain objects recursively and writes
 * field names as JSON keys. jsonToObject does the reverse for a target class: it builds the class
 * with its no-argument constructor, fills its declared fields, and passes array, List and Map
 * fields to analyticArray and analyticInterface. Both directions format dates with the one pattern
 * field, so setPattern changes output and parsing for every caller. Reflection and JSON errors are
 * printed and not rethrown, so the parse methods return null or a partly filled object.
 */
package com.selvovo.oversea.hldj;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pson {

    /**
     * Read on each Date conversion in either direction; a new SimpleDateFormat is built from it
     * every time.
     */
    private String pattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * The constructor is private, so this field and Instance() are the only way to get a Pson.
     */
    public final static Pson pson = new Pson();

    private Pson() {
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public static Pson Instance() {
        return pson;
    }


    /**
     * cludeProperty names the only fields or map keys to write, and it is passed down unchanged,
     * so nested objects are filtered by the same names; an empty list writes everything.
     */
    public Object objectToJson(Object value, String... cludeProperty) {
        return ObjectToString(value, cludeProperty);
    }

    /**
     * Tests the value's kind in order, List, array, Map, Date, then any other object, and returns
     * null, a JSONArray, a JSONObject or a formatted date string to match.
     */
    private Object ObjectToString(Object value, String... cludeProperty) {
        if (value == null)
            return null;
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            JSONArray array = new JSONArray();
            if (list.size() == 0)
                return array;
            // Only the first element decides: if it is basic, every element is put as is,
            // otherwise every element is converted recursively; for [1, 2] both go in as Integers,
            // and a null first element sends every element through conversion.
            Object obj = list.get(0);
            if (toBasicData(obj))
                for (Object o : list) {
                    array.put(o);
                }
            else
                for (Object o : list) {
                    array.put(ObjectToString(o, cludeProperty));
                }
            return array;
        }
        if (value.getClass().isArray()) {
            // Elements are read through Array.get, so primitive arrays such as int[] are boxed.
            Object[] objects = new Object[Array.getLength(value)];
            for (int i = 0; i < objects.length; i++)
                objects[i] = Array.get(value, i);
            JSONArray array = new JSONArray();
            if (objects.length == 0)
                return array;
            // Same first-element rule as the List branch, applied to the boxed copies.
            if (toBasicData(objects[0]))
                for (Object o : objects) {
                    array.put(o);
                }
            else
                for (Object o : objects) {
                    array.put(ObjectToString(o, cludeProperty));
                }
            return array;
        }
        if (value instanceof Map) {
            Map map = (Map) value;
            Set<Map.Entry> set = map.entrySet();
            JSONObject js = new JSONObject();
            // With an include list only those keys are read, present or not; a missing key gives
            // null, and put with null adds no key.
            if (cludeProperty.length != 0)
                for (String key : cludeProperty) {
                    jsonPutMap(js, key, map.get(key), cludeProperty);
                }
            else
                for (Map.Entry entry : set) {
                    // Keys are written in their String form.
                    jsonPutMap(js, entry.getKey() == null ? null : entry.getKey().toString(), entry.getValue(), cludeProperty);
                }
            return js;
        }
        if (value instanceof Date) {
            SimpleDateFormat sf = new SimpleDateFormat(pattern);
            return sf.format((Date) value);
        }
        // Plain objects: only fields declared on the value's own class are read, not inherited
        // ones, and static fields are read too.
        JSONObject jSONObject = new JSONObject();
        Class cl = value.getClass();
        Field[] fields;
        if (cludeProperty == null || cludeProperty.length == 0)
            fields = cl.getDeclaredFields();
        else {
            // One slot per name; a name the class lacks prints a stack trace and leaves a null
            // slot, which the loop below skips.
            fields = new Field[cludeProperty.length];
            int index = 0;
            for (String s : cludeProperty) {
                try {
                    fields[index] = cl.getDeclaredField(s);
                } catch (NoSuchFieldException | SecurityException e) {
                    e.printStackTrace();
                }
                index++;
            }
        }

        for (Field field : fields) {
            if (field != null) {
                field.setAccessible(true);
                try {
                    Object o = field.get(value);
                    // Basic values are put directly; anything else, including nested objects,
                    // collections and dates, recurses with the same include list.
                    if (o != null) {
                        if (toBasicData(o)) {
                            jSONObject.put(field.getName(), o);
                        } else {
                            jSONObject.put(field.getName(), ObjectToString(o, cludeProperty));
                        }
                    } else {
                        // put with a null value adds no key, so null fields are absent from the
                        // output.
                        jSONObject.put(field.getName(), o);
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jSONObject;
    }

    /**
     * Basic means a String or one of the eight boxed primitive types; null is not basic, so
     * callers send null through ObjectToString, which returns null.
     */
    private boolean toBasicData(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof String) {
            return true;
        } else if (o instanceof Integer) {
            return true;
        } else if (o instanceof Boolean) {
            return true;
        } else if (o instanceof Character) {
            return true;
        } else if (o instanceof Byte) {
            return true;
        } else if (o instanceof Short) {
            return true;
        } else if (o instanceof Long) {
            return true;
        } else if (o instanceof Float) {
            return true;
        } else if (o instanceof Double) {
            return true;
        }
        return false;
    }

    /**
     * Tests a declared type, not a value; because it asks whether cl can hold each class,
     * supertypes such as Object, Number or CharSequence count as basic too, as do all primitive
     * types.
     */
    private boolean toBasicData(Class<?> cl) {

        if (cl.isPrimitive()
                || cl.isAssignableFrom(String.class)
                || cl.isAssignableFrom(Integer.class)
                || cl.isAssignableFrom(Boolean.class)
                || cl.isAssignableFrom(Character.class)
                || cl.isAssignableFrom(Byte.class)
                || cl.isAssignableFrom(Short.class)
                || cl.isAssignableFrom(Long.class)
                || cl.isAssignableFrom(Float.class)
                || cl.isAssignableFrom(Double.class)
        ) {
            return true;
        }
        return false;
    }

    /**
     * org.json parses numbers as Integer, Long or Double, so values bound for long, float or
     * double slots are converted and other cases pass through; 3 parsed as an Integer becomes 3L
     * for a Long[] element.
     */
    private Object toNumberType(Class<?> type, Object value) {
        if (!(value instanceof Number))
            return value;
        Number number = (Number) value;
        if (type == long.class || type == Long.class)
            return number.longValue();
        if (type == float.class || type == Float.class)
            return number.floatValue();
        if (type == double.class || type == Double.class)
            return number.doubleValue();
        return value;
    }

    /**
     * cl picks the branch: arrays read json as a JSONArray, Date parses it with the pattern, and
     * any other class needs an accessible no-argument constructor and a JSON object; if creation
     * fails, the result is null.
     */
    public <T> T jsonToObject(Class<?> cl, String json) {
        T returnObj = null;
        try {
            if (cl.isArray()) {
                JSONArray jsonArray = new JSONArray(json);
                int size = jsonArray.length();
                Class<?> cls = cl.getComponentType();
                Object endValue = Array.newInstance(cls, jsonArray.length());
                // The component type decides whether elements are put as is or parsed recursively.
                if (toBasicData(cls))
                    for (int y = 0; y < size; y++)
                        Array.set(endValue, y, toNumberType(cls, jsonArray.get(y)));
                else
                    for (int y = 0; y < size; y++) {
                        // Non-basic elements are turned back into JSON text and parsed as the
                        // component type.
                        Object ends = jsonToObject(cls, jsonArray.get(y).toString());
                        Array.set(endValue, y, ends);
                    }
                return (T) endValue;
            } else if (cl.isAssignableFrom(Date.class)) {
                SimpleDateFormat sf = new SimpleDateFormat(pattern);
                return (T) sf.parse(json);
            }
            T obj = (T) cl.newInstance();
            // a partly filled object is still returned if a later field fails
            returnObj = obj;
            JSONObject jsonobj = new JSONObject(json);
            Field[] fields = cl.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                String fName = field.getName();
                // Fields missing from the JSON or holding null keep their default values. Static
                // fields, which the output writes too, belong to the class and are not set.
                if (jsonobj.isNull(fName) || Modifier.isStatic(field.getModifiers()))
                    continue;
                // Each raw value is first taken as text so that nested arrays, objects and maps
                // can be parsed again by the branch that fits the field's type.
                String s = jsonobj.get(fName).toString();
                if (type.isArray()) {
                    field.set(obj, analyticArray(type, s));
                } else if (toBasicData(type)) {
                    // Passed unconverted; field.set unwraps it and allows widening, so an Integer
                    // from JSON fits an int or a long field.
                    field.set(obj, jsonobj.get(fName));
                } else if (type.isInterface()) {
                    // Needs a parameterized generic type for element types; a raw type fails the
                    // cast, the outer catch ends filling, and later fields stay unset.
                    field.set(obj, analyticInterface(type, (ParameterizedType) field.getGenericType(), s));
                } else if (type.isAssignableFrom(ArrayList.class)) {
                    // Concrete types that an ArrayList can fill are parsed as a List; those a
                    // HashMap can fill are parsed as a Map below.
                    field.set(obj, analyticInterface(List.class, (ParameterizedType) field.getGenericType(), s));
                } else if (type.isAssignableFrom(HashMap.class)) {
                    field.set(obj, analyticInterface(Map.class, (ParameterizedType) field.getGenericType(), s));
                } else {
                    // Any other field type is parsed recursively as an object of its declared
                    // class.
                    field.set(obj, jsonToObject(type, s));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnObj;
    }

    /**
     * Same rule as the array branch of jsonToObject: the component type decides how elements are
     * read; returns null on any failure.
     */
    private Object analyticArray(Class<?> c, String json) {
        try {
            Class<?> cls = c.getComponentType();
            boolean basic = toBasicData(cls);
            JSONArray jsonArray = new JSONArray(json);
            int len = jsonArray.length();
            Object endValue = Array.newInstance(cls, len);
            if (basic)
                for (int i = 0; i < len; i++)
                    Array.set(endValue, i, toNumberType(cls, jsonArray.get(i)));
            else
                for (int i = 0; i < len; i++) {
                    // getString gives a nested object's JSON text here too, so jsonToObject can
                    // parse it again.
                    Object end2 = jsonToObject(cls, jsonArray.getString(i));
                    Array.set(endValue, i, end2);
                }
            return endValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds a List or a Map from json using the element types in type, and returns null for other
     * interfaces or on any failure; for List<String> and ["a","b"] it returns an ArrayList holding
     * "a" and "b".
     */
    public Object analyticInterface(Class<?> cls, ParameterizedType type, String json) {
        Object returnObj = null;
        try {
            if (cls.isAssignableFrom(List.class)) {
                JSONArray jsonArray = new JSONArray(json);
                int len = jsonArray.length();
                // The type argument must be a plain class; a nested generic such as
                // List<List<String>> fails this cast, so null is returned.
                Class<?> classes = (Class<?>) type.getActualTypeArguments()[0];
                List<Object> arrayList = new ArrayList<Object>();
                if (toBasicData(classes))
                    for (int i = 0; i < len; i++)
                        arrayList.add(jsonArray.get(i));
                else
                    for (int i = 0; i < len; i++) {
                        arrayList.add(jsonToObject(classes, jsonArray.getString(i)));
                    }
                returnObj = arrayList;
            } else if (cls.isAssignableFrom(Map.class)) {
                Class<?> key = (Class<?>) type.getActualTypeArguments()[0];
                Class<?> value = (Class<?>) type.getActualTypeArguments()[1];
                // JSON object keys are strings, so any other key type throws here, the catch takes
                // it, and the method returns null.
                if (!key.isAssignableFrom(String.class)) {
                    throw new ClassCastException("key 请用String类型");
                }
                Map<String, Object> map = new HashMap<>();
                JSONObject jSONObject = new JSONObject(json);
                Iterator<String> it = jSONObject.keys();
                // Basic value types keep the value as org.json parsed it; other types are parsed
                // per key as the value class.
                if (toBasicData(value))
                    while (it.hasNext()) {
                        String _key = it.next();
                        Object _obj = jSONObject.get(_key);
                        map.put(_key, _obj);
                    }
                else {
                    while (it.hasNext()) {
                        String _key = it.next();
                        Object object = jsonToObject(value, jSONObject.getString(_key));
                        map.put(_key, object);
                    }
                }
                returnObj = map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnObj;
    }

    /**
     * Flat conversion: values stay as org.json parsed them, so nested objects remain JSONObject
     * and arrays JSONArray; returns null unless cls can hold a Map, or if json is malformed.
     */
    public Object jsonToMap(Class<?> cls, String json) {
        Object returnObj = null;
        try {
            if (cls.isAssignableFrom(Map.class)) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jSONObject = new JSONObject(json);
                Iterator<String> it = jSONObject.keys();
                while (it.hasNext()) {
                    String _key = it.next();
                    Object _obj = jSONObject.get(_key);
                    map.put(_key, _obj);
                }
                returnObj = map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnObj;
    }

    /**
     * Basic values are put directly, others are converted first with the same include list; on a
     * JSONException the stack trace is printed and the key is left out.
     */
    private void jsonPutMap(JSONObject js, String key, Object value, String... args) {
        try {
            if (toBasicData(value))
                js.put(key, value);
            else
                js.put(key, ObjectToString(value, args));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
