package app.main;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks activity records in static, shared collections. Records are added but never removed from
 * activityRecords.
 */
public class ActivityTracker {
    private static Set<String> finishedKeys;
    private static TrackedList<ActivityRecord> activityRecords;
    private static volatile int instanceCounter;

    static {
        finishedKeys = new HashSet<>();
        activityRecords = new TrackedList<>();
    }

    public interface ActivityRecord {
        String getKey();

        boolean isFinishing();
    }

    public static String createActivityKey(Activity activity) {
        // The counter is not atomic, so concurrent calls may produce the same suffix.
        return activity.getClass().getCanonicalName() + "@" + (instanceCounter++);
    }

    public static void register(ActivityRecord activityRecord) {
        if (activityRecord != null) {
            try {
                activityRecords.add(activityRecord);
                // Keys stay in finishedKeys from register until unregister.
                finishedKeys.add(activityRecord.getKey());
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Removes only the key; the record itself stays in activityRecords.
     */
    public static void unregister(ActivityRecord activityRecord) {
        if (activityRecord != null) {
            try {
                finishedKeys.remove(activityRecord.getKey());
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Joins the keys with "|". Set order is not defined, so the order of keys can change between
     * calls.
     */
    public static String joinFinishedKeys() {
        String str = "";
        if (finishedKeys == null || finishedKeys.isEmpty()) {
            return str;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (String finishedKey : finishedKeys) {
                if (i < finishedKeys.size() - 1) {
                    stringBuilder.append(finishedKey).append("|");
                } else {
                    stringBuilder.append(finishedKey);
                }
                i++;
            }
            return stringBuilder.toString();
        } catch (Throwable th) {
            return str;
        }
    }

    /**
     * Lists finishing records whose keys are no longer in finishedKeys, meaning they have been
     * unregistered.
     */
    public static  String joinFinishingKeys() {
        String str = "";
        if (activityRecords == null || activityRecords.isEmpty()) {
            return str;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (ActivityRecord activityRecord : activityRecords) {
                // i counts every record, including ones that are skipped.
                if (activityRecord != null && !finishedKeys.contains(activityRecord.getKey())) {
                    if (activityRecord.isFinishing()) {
                        if (i < activityRecords.size() - 1) {
                            stringBuilder.append(activityRecord.getKey()).append("|");
                        } else {
                            stringBuilder.append(activityRecord.getKey());
                        }
                    }
                }
                i++;
            }
            return stringBuilder.toString();
        } catch (Throwable th) {
            return str;
        }
    }
}
