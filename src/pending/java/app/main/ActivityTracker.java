/*
 * Holds two separate registries. Lifecycle callbacks keep created activities in creation order,
 * and they forward started and stopped events to ShareManager. ActivityRecord objects are stored
 * in activityRecords, while finishedKeys holds the keys added by register and removed by
 * unregister. The two join methods turn these into "|"-separated key strings.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.HashSet;
import java.util.Set;

public final  class ActivityTracker {
    /**
     * The last element is the most recently created activity that has not been destroyed.
     */
    private static LinkedList<Activity> activityStack = new LinkedList();

    public static void registerCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            ConcurrentHashMap<String, ViewTreeObserver.OnWindowFocusChangeListener> focusListeners =
                    new ConcurrentHashMap();

            public void onActivityCreated(Activity paramAnonymousActivity, Bundle paramAnonymousBundle) {
                try {
                    // Removing before adding moves an activity that is already present to the end,
                    // so it never appears twice.
                    activityStack.remove(paramAnonymousActivity);
                    activityStack.add(paramAnonymousActivity);
                } catch (Throwable localThrowable) {
                }
            }

            public void onActivityDestroyed(Activity paramAnonymousActivity) {
                try {
                    activityStack.remove(paramAnonymousActivity);
                } catch (Throwable localThrowable) {
                }
            }

            public void onActivityPaused(Activity paramAnonymousActivity) {
            }

            public void onActivityResumed(Activity paramAnonymousActivity) {
            }

            public void onActivitySaveInstanceState(Activity paramAnonymousActivity, Bundle paramAnonymousBundle) {
            }

            public void onActivityStarted(Activity paramAnonymousActivity) {
                ShareManager.getInstance().onActivityStarted(paramAnonymousActivity);
            }

            public void onActivityStopped(Activity paramAnonymousActivity) {
                ShareManager.getInstance().onActivityStopped(paramAnonymousActivity);
            }
        });
    }

    public static Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // Returns null when no activity is tracked.
        return (Activity) activityStack.getLast();
    }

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
        // Each call consumes the next counter value, so two instances of the same class get
        // different keys. For example, the key could be "com.example.MainActivity@3".
        return activity.getClass().getCanonicalName() + "@" + (instanceCounter++);
    }

    public static void register(ActivityRecord activityRecord) {
        if (activityRecord != null) {
            try {
                activityRecords.add(activityRecord);
                // unregister removes only the key. The record itself stays in activityRecords.
                finishedKeys.add(activityRecord.getKey());
            } catch (Throwable th) {
            }
        }
    }

    public static void unregister(ActivityRecord activityRecord) {
        if (activityRecord != null) {
            try {
                finishedKeys.remove(activityRecord.getKey());
            } catch (Throwable th) {
            }
        }
    }

    public static String joinFinishedKeys() {
        String str = "";
        if (finishedKeys == null || finishedKeys.isEmpty()) {
            return str;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (String finishedKey : finishedKeys) {
                // A "|" follows every key except the last one iterated, so {a, b, c} joins as
                // "a|b|c" in HashSet iteration order.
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

    public static  String joinFinishingKeys() {
        String str = "";
        if (activityRecords == null || activityRecords.isEmpty()) {
            return str;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (ActivityRecord activityRecord : activityRecords) {
                // A record is listed only if its key is no longer in finishedKeys and it reports
                // isFinishing.
                if (activityRecord != null && !finishedKeys.contains(activityRecord.getKey())) {
                    if (activityRecord.isFinishing()) {
                        if (i < activityRecords.size() - 1) {
                            stringBuilder.append(activityRecord.getKey()).append("|");
                        } else {
                            stringBuilder.append(activityRecord.getKey());
                        }
                    }
                }
                // i advances for every record, listed or not, so the "|" is left out only after
                // the list's final record.
                i++;
            }
            return stringBuilder.toString();
        } catch (Throwable th) {
            return str;
        }
    }
}
