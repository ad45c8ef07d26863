package pelnefen.toutiao;

/** The pay platform's timestamps: seconds since the epoch, as text. */
public class TimeUtils {
    public static String getCurrentTimes() {
        // Whole seconds, with the milliseconds dropped: 1700000000123 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
