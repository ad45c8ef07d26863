/*
 * Hides the floating menu when an activity is destroyed; every other lifecycle callback is empty.
 */
package app.main

import android.app.Activity
import android.app.Application
import android.os.Bundle

class FloatingLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // hide acts only when the destroyed activity is the context the menu was built with, so
        // other activities closing leave the menu shown.
        FloatingMenuManager.getInstance().hide(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }
}
