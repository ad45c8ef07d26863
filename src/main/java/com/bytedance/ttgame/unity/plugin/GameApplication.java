/*
 * The application tracks the foreground activity through lifecycle callbacks, registers the bridge
 * modules with UNBridge and starts the SDK's init, storing its outcome for later queries. Modules
 * built with the GameApplication can read getCurrentActivity and getInitResult through it when a
 * call arrives. Order matters in one place: PayModule is registered only after init has been
 * started.
 */
package com.bytedance.ttgame.unity.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.unity.module.ABTestModule;
import com.bytedance.ttgame.unity.module.CDKeyModule;
import com.bytedance.ttgame.unity.module.CrashModule;
import com.bytedance.ttgame.unity.module.FileUploadModule;
import com.bytedance.ttgame.unity.module.FloatingModule;
import com.bytedance.ttgame.unity.module.WebViewModule;
import com.bytedance.ttgame.unity.module.GameInfoModule;
import com.bytedance.ttgame.unity.module.LocationCommonModule;
import com.bytedance.ttgame.unity.module.LoginModule;
import com.bytedance.ttgame.unity.module.PayModule;
import com.bytedance.ttgame.unity.module.LogModule;
import com.bytedance.ttgame.unity.module.MonitorModule;
import com.bytedance.ttgame.unity.module.NoticeModule;
import com.bytedance.ttgame.unity.module.SdkModule;
import com.bytedance.ttgame.unity.module.SecureModule;
import com.bytedance.ttgame.unity.module.TestModule;
import com.bytedance.ttgame.unity.optional.OptionalModuleCompat;
import com.bytedance.unbridge.UNBridge;

/**
 * The SDK's Application: keeps the activity that was last resumed for the bridge modules, and
 * registers each bridge module with UNBridge, and starts the SDK's init, whose result it keeps.
 */
public class GameApplication extends Application {
    /** The init result while the init runs; compared by reference. */
    public static final Pair<Integer, String> STATUS_INITING = Pair.create(1, "initializing");
    public static final Pair<Integer, String> STATUS_INIT_SUCCESS = Pair.create(0, "success");
    public static final Pair<Integer, String> STATUS_INIT_TIMEOUT = Pair.create(-901002, "init timeout");

    private Activity mCurrentActivity;
    /**
     * Volatile, so a result written by the init callback is seen by whatever thread calls
     * getInitResult; it stays STATUS_INITING until a callback arrives.
     */
    private volatile Pair<Integer, String> mInitResult = STATUS_INITING;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on creation as well as on resume, so an activity is available even before
                // its first resume.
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
                // Cleared only when the destroyed activity is the tracked one, so destroying an
                // older activity after a newer one has resumed leaves the newer one in place.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
        // Each module is registered once here; the modules built with this application can reach
        // getCurrentActivity and getInitResult through it.
        UNBridge.registerModule(new SdkModule(this));
        UNBridge.registerModule(new SecureModule());
        UNBridge.registerModule(new TestModule(this));
        UNBridge.registerModule(new LocationCommonModule(this));
        UNBridge.registerModule(new LogModule());
        UNBridge.registerModule(new CrashModule());
        UNBridge.registerModule(new MonitorModule());
        UNBridge.registerModule(new CDKeyModule());
        UNBridge.registerModule(new NoticeModule(this));
        UNBridge.registerModule(new FileUploadModule());
        UNBridge.registerModule(new GameInfoModule());
        UNBridge.registerModule(new ABTestModule());
        UNBridge.registerModule(new LoginModule(this));
        UNBridge.registerModule(new FloatingModule(this));
        UNBridge.registerModule(new WebViewModule(this));
        // Optional modules: the game registers each through OptionalModuleCompat's register… calls.
        UNBridge.registerModule(new OptionalModuleCompat(this));
        // The result of this first init is kept for getInitResult.
        initSdk(new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                mInitResult = STATUS_INIT_SUCCESS;
            }

            @Override
            public void onFailed(int code, String message) {
                // The failure's code and message are stored as a new Pair, so a caller can tell it
                // apart from the three constants by reference.
                mInitResult = Pair.create(code, message);
            }
        });
        // Registered after the init has started: its extra-pay callback reaches the channel's pay layer.
        UNBridge.registerModule(new PayModule(this));
    }

    public void initSdk(InitCallback callback) {
        // Each call starts another init with its own callback; only the callback passed from
        // onCreate updates mInitResult.
        Rocket.getInstance().init(this, callback);
    }

    public Pair<Integer, String> getInitResult() {
        // Returns STATUS_INITING until a callback arrives, then STATUS_INIT_SUCCESS or the
        // failure's Pair.
        return mInitResult;
    }

    public Activity getCurrentActivity() {
        // Null before any activity is created and after the tracked one is destroyed, so callers
        // must check for null.
        return mCurrentActivity;
    }
}
