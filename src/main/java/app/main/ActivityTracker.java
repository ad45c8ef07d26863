package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps created activities in creation order. The last entry counts as the top.
 */
public final  class ActivityTracker {
    /**
     * Not synchronized. Lifecycle callbacks arrive on the main thread, so reads belong there too.
     */
    private static LinkedList<Activity> activityStack = new LinkedList();

    /**
     * Each call adds another set of callbacks. Remove-before-add keeps the list free of
     * duplicates, but start and stop events would be forwarded twice.
     */
    public static void registerCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            ConcurrentHashMap<String, ViewTreeObserver.OnWindowFocusChangeListener> focusListeners =
                    new ConcurrentHashMap();

            public void onActivityCreated(Activity paramAnonymousActivity, Bundle paramAnonymousBundle) {
                try {
                    // Removing first moves an existing entry to the end instead of listing it
                    // twice.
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

    /**
     * Returns null when the list is empty. The result is the most recently created live activity,
     * which need not be the one resumed.
     */
    public static Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return (Activity) activityStack.getLast();
    }
}
