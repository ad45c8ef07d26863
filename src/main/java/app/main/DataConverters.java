package app.main;

import android.arch.persistence.room.TypeConverter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room converters for the list columns of request_cloud, stored as JSON arrays. A null list is
 * stored as NULL and an empty or NULL column reads back as null.
 */
public class DataConverters {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String listToString(List<Integer> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<Integer> stringToList(String value) {
        // An empty column reads as null, like NULL. An empty list is stored as "[]" and reads back
        // as an empty list.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<List<Integer>>() {
        }.getType());
    }

    @TypeConverter
    public static String domainsToString(List<String> domains) {
        return domains == null ? null : GSON.toJson(domains);
    }

    @TypeConverter
    public static List<String> stringToDomains(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Gson throws JsonSyntaxException when the column is not valid JSON.
        return GSON.fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }
}
