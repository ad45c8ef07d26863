/*
 * Registered as activity lifecycle callbacks, it forwards the create, resume and pause of each
 * activity to TeaAgent. It also counts live activities so it can report an app quit when the last
 * one is destroyed.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ss.android.common.applog.TeaAgent;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private int activityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TeaAgent.onActivityCreate(activity);
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        TeaAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TeaAgent.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        // The count reaches zero only after every created activity is destroyed. A configuration
        // change destroys and recreates the activity, so it is excluded to avoid a false quit.
        if (activityCount == 0 && !activity.isChangingConfigurations()) {
            TeaAgent.onAppQuit();
        }
    }
}
