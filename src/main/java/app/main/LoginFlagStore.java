/*
 * Static helpers around Android SharedPreferences: typed reads and writes on the default file
 * PREFS_NAME or on a named file. A null context turns each read into its supplied default (or "")
 * and each write into a no-op. Doubles are stored as strings, string lists as one "#"-joined
 * string, and maps as Base64 text of Java serialization, all under PREFS_NAME. Writes use apply(),
 * which updates the in-memory values at once and saves to disk in the background. A key must be
 * read with the type it was written with, or SharedPreferences throws ClassCastException.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LoginFlagStore {
    /**
     * Default file for every method without a fileName parameter, including the double, list and
     * map helpers.
     */
    public static final String PREFS_NAME = "tt_game";

    /**
     * An absent key and a null context both yield "", so callers can't tell an unset key from a
     * stored empty string.
     */
    public static String getString(String key, Context context) {
        String defaultVal = "";
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 4).getString(key, defaultVal);
        }
        return defaultVal;
    }

    /**
     * Like getString but with a caller-chosen default; getDouble relies on it with "" as the
     * default.
     */
    public static String getStringOr(String key, Context context, String defaultVal) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 4).getString(key, defaultVal);
        }
        return defaultVal;
    }

    public static String getStringInFile(String fileName, String key, Context context) {
        String defaultVal = "";
        if (context != null) {
            return context.getSharedPreferences(fileName, 4).getString(key, defaultVal);
        }
        return defaultVal;
    }

    public static String getStringInFileOr(String fileName, String key, Context context, String defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(fileName, 0).getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getIntInFile(String fileName, String key, Context context, int defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(fileName, 0).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static long getLongInFile(String fileName, String key, Context context, long defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(fileName, 0).getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean getBoolean(String key, Context context, boolean defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 4).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean getBooleanInFile(String fileName, String key, Context context, boolean defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(fileName, 4).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static long getLong(String key, Context context, long defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 0).getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static float getFloat(String key, Context context, float defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 0).getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt(String key, Context context, int defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, 0).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Parses the string written by putDouble, so "1.5" gives 1.5. An absent key reads as "", and
     * both that and text like "abc" throw NumberFormatException, which returns defaultValue; a
     * null context ends here through the same "" default.
     */
    public static double getDouble(String key, Context context, double defaultValue) {
        String result = getStringOr(key, context, "");
        try {
            return Double.parseDouble(result);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void removeInFile(String fileName, String key, Context context) {
        if (context != null) {
            context.getSharedPreferences(fileName, 0).edit().remove(key).apply();
        }
    }

    /**
     * Removes every key in fileName, including keys written by other helpers under that name;
     * clearing PREFS_NAME also drops stored lists, doubles and maps.
     */
    public static void clearFile(String fileName, Context context) {
        if (context != null) {
            context.getSharedPreferences(fileName, 0).edit().clear().apply();
        }
    }

    public static void putInt(String key, int value, Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, 0).edit().putInt(key, value).apply();
        }
    }

    public static void putBooleanInFile(String fileName, String key, boolean value, Context context) {
        if (context != null) {
            context.getSharedPreferences(fileName, 0).edit().putBoolean(key, value).apply();
        }
    }

    public static void putLong(String key, long value, Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, 0).edit().putLong(key, value).apply();
        }
    }

    public static void putFloat(String key, float value, Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, 0).edit().putFloat(key, value).apply();
        }
    }

    /**
     * Stores String.valueOf(value), so 2.0 becomes "2.0"; read it back with getDouble, since
     * getFloat or getLong on this key would meet a String.
     */
    public static void putDouble(String key, double value, Context context) {
        if (context != null) {
            putString(key, String.valueOf(value), context);
        }
    }

    public static void putStringInFile(String fileName, String key, String value, Context context) {
        if (context != null) {
            context.getSharedPreferences(fileName, 0).edit().putString(key, value).apply();
        }
    }

    public static void putIntInFile(String fileName, String key, int value, Context context) {
        if (context != null) {
            context.getSharedPreferences(fileName, 0).edit().putInt(key, value).apply();
        }
    }

    public static void putLongInFile(String fileName, String key, long value, Context context) {
        if (context != null) {
            context.getSharedPreferences(fileName, 0).edit().putLong(key, value).apply();
        }
    }

    public static void putString(String key, String value, Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, 4).edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value, Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, 4).edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Returns an empty list for a null context but null when the key is absent or empty, so
     * callers must handle both. String.split drops the trailing empty piece, so "a# #b#" gives
     * ["a", " ", "b"]: an entry saved as empty comes back as a single space.
     */
    public static ArrayList<String> getStringList(String key, Context context) {
        if (context == null) {
            return new ArrayList<String>();
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        String urlStr = sp.getString(key, "");
        if ("".equals(urlStr)) {
            return null;
        }
        String[] urls = urlStr.split("#");
        return new ArrayList<String>(Arrays.asList(urls));
    }

    /**
     * Each entry is followed by "#", and empty entries are written as " " so they keep their slot:
     * ["a", "", "b"] becomes "a# #b#". A null or empty list writes nothing and leaves any earlier
     * value in place. Entries must not contain "#", or they come back split into several.
     */
    public static void putStringList(String key, List<String> urlList, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, 0);
        if (urlList != null && urlList.size() > 0) {
            String urlStr = "";
            for (String url : urlList) {
                if ("".equals(url)) {
                    urlStr += " ";
                } else {
                    urlStr += url;
                }
                urlStr += "#";
            }
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(key, urlStr);
            ed.apply();
        }
    }

    /**
     * Any exception from serialization, such as a map whose contents aren't serializable at
     * runtime, is swallowed and nothing is written; a null map also writes nothing.
     */
    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String key, Map<K, V> map) {
        try {
            writeObject(context, key, map);
        } catch (Exception e) {
        }
    }

    /**
     * The cast is unchecked, so a map stored with other key or value types is only detected when
     * its elements are used. Returns null when nothing is stored or when decoding or
     * deserialization fails.
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        try {
            return (Map<K, V>) readObject(context, key);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Serializes the object with ObjectOutputStream, Base64-encodes the bytes and saves the text
     * with putString, so the value lands in PREFS_NAME under key.
     */
    private static void writeObject(Context ctx, String key, Object object) throws IOException {
        if (object == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);

        String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();

        putString(key, objectVal, ctx);
    }

    /**
     * Reverses writeObject: reads the text from PREFS_NAME, Base64-decodes it and deserializes one
     * object. Corrupt text or a missing class throws, which getMap turns into null.
     */
    private static Object readObject(Context ctx, String key) throws IOException, ClassNotFoundException {
        String wordBase64 = LoginFlagStore.getString(key, ctx);
        // read base64 code
        if (StringUtils.isNullOrEmpty(wordBase64)) {
            return null;
        } else { // decode it, get object
            byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();
            bais.close();
            ois.close();
            return obj;
        }
    }
}
