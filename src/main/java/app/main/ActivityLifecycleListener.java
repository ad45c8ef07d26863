/*
 * Callback contract for an activity's lifecycle changes (created, started, resumed, paused,
 * stopped, destroyed) and for fragment attachment, each receiving the activity involved.
 */
package app.main;

import android.app.Activity;
import android.support.v4.app.Fragment;

public interface ActivityLifecycleListener {

    void onActivityCreated(Activity activity);

    void onFragmentAttached(Activity activity, Fragment fragment);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityStarted(Activity activity);
}
