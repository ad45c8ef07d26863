/*
 * Formats Unix timestamps given in seconds into date strings, and parses a "yyyy-MM-dd HH:mm"
 * string back into seconds; each call builds its own SimpleDateFormat, which works in the device's
 * default time zone.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String getYMDByLocale(long timeStamp, Locale locale) {
        String yyyyMMdd;
        // I18n flavor builds drop the year: with a UTC default zone, 86400 seconds formats as
        // "01-02" there and as "1970-01-02" otherwise.
        if (FlavorUtilKt.isI18nFlavor()) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", locale);
            yyyyMMdd = sdf.format(new Date(timeStamp * 1000));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
            yyyyMMdd = sdf.format(new Date(timeStamp * 1000));
        }
        return yyyyMMdd;
    }

    public static String getYMDWithoutLocale(long timeStamp) {
        String yyyyMMdd;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        yyyyMMdd = sdf.format(new Date(timeStamp * 1000));
        return yyyyMMdd;
    }

    public static String getHMWithoutLocale(long timeStamp, Locale locale) {
        String yyyyMMdd;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
        yyyyMMdd = sdf.format(new Date(timeStamp * 1000));
        return yyyyMMdd;
    }

    public static String getTimeStamp(String timeString) {
        String timeStamp;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Milliseconds are divided back to whole seconds, so "1970-01-01 00:01" in a UTC zone
        // yields "60".
        timeStamp = String.valueOf(date.getTime() / 1000);
        return timeStamp;
    }
}
