/*
 * Adds counts into one static total. shouldFlush returns true once the total reaches
 * ALog.sConfig.Sm(), and it zeroes the total when it does.
 */
package app.main;

import com.ss.android.agilelogger.ALog;

public class SendCounter {

    private static long count;

    public static void addCount(int count) {
        SendCounter.count += count;
    }

    public static void resetCount() {
        count = 0;
    }

    public static boolean shouldFlush() {
        if (SendCounter.count >= ALog.sConfig.Sm()) {
            resetCount();
            return true;
        }
        return false;
    }

}
