/*
 * Keeps at most one headless fragment, found by FRAGMENT_TAG, on an activity so a lifecycle
 * listener can follow that activity; attach and detach do nothing when the activity is null or
 * already destroyed.
 */
package app.optional.voice;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

public class EmptyFragmentHelper {

    public static final String FRAGMENT_TAG = "empty_fragment";

    public static void attachFragment(Activity activity, ActivityFragment.FragmentLifecycleListener listener) {
        // 判断Activity实效
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        FragmentManager fm = activity.getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);

        // Only adds when no tagged fragment exists, so a second attach keeps the first listener
        // and the new one is dropped.
        if (fragment == null) {
            fragment = ActivityFragment.newInstance(listener);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    public static void detachFragment(Activity activity) {
        // 判断Activity实效
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            return;
        }
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

}
