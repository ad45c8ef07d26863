package com.bytedance.ttgame.unity.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.ttgame.unity.module.TestModule;
import com.bytedance.unbridge.UNBridge;

/**
 * The SDK's Application: keeps the activity that was last resumed for the bridge modules, and
 * registers each bridge module with UNBridge.
 */
public class GameApplication extends Application {
    private Activity mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
        UNBridge.registerModule(new TestModule(this));
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
