/*
 * Hooks activity lifecycles for the push module: the first activity created in the process clears
 * the push count through PushCountManager, and every resume and pause goes to the
 * PushSessionManager for that activity.
 */
package optional.push

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber

internal class PushLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Only increments and is never decremented, so the count-clearing branch runs once per
     * process.
     */
    private var activityCount = 0
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount++
        if (activityCount == 1) {
            try {
                Timber.tag("push_service").d("PushActivityLifecycle.onActivityCreated -> invoke removeCount method")
                // A PushException here is swallowed and the count stays.
                PushCountManager.getInstance().removeCount(activity)
            } catch (e: PushException) {
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        PushSessionManager.get(activity).onResume()
    }

    override fun onActivityPaused(activity: Activity) {
        PushSessionManager.get(activity).onPause()
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
