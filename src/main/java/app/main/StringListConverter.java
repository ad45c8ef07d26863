/*
 * Maps any input string, null included, to the constant "list".
 */
package app.main;

import android.arch.persistence.room.TypeConverter;

public class StringListConverter {

    @TypeConverter
    public static String convertFromString(String string) {
        return "list";
    }
}
