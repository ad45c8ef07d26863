package app.main

import android.app.Activity
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.unity.plugin.GameApplication

/** The SDK's page navigation: closing the page on top and stepping back from a page. */
class SdkRouter private constructor() {
    /**
     * One navigator per router, shared by every caller.
     */
    private val navigator = Navigator()

    fun getNavigator(): Navigator = navigator

    /**
     * close does nothing when the app context is not a GameApplication or it has no current
     * activity.
     */
    class Navigator {
        /** Closes the page on top (the current activity). */
        fun close() {
            (SdkCoreData.getInstance().appContext as? GameApplication)?.currentActivity?.finish()
        }

        /**
         * Finishes the activity given, which need not be the one on top.
         */
        fun navigateBack(activity: Activity) {
            activity.finish()
        }
    }

    companion object {
        @JvmStatic
        val instance: SdkRouter by lazy { SdkRouter() }
    }
}
