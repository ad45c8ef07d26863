/*
 * Tracks whether the app is in the foreground or background and forwards each change to WsHelper.
 * register records the starting state and installs activity callbacks. On each activity start or
 * stop, the cached flag is compared with a fresh foreground check, and only a change calls
 * WsHelper. isBackground exposes the cached flag, which WsHelper reads to pause polling.
 */
package optional.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.AppUtils;

public class AppLifecycleHelper {
    private static boolean sIsBackground = false;

    private static Application sApplication;

    /**
     * With a null application no callbacks are installed, so the flag keeps the value from this
     * first check, which then falls back to the SDK app context.
     */
    public static void register(Application application) {
        sApplication = application;
        sIsBackground = !isAppForeground();
        ImDebugLogger.logDebug("LifecycleHelper register, sIsBackground:" + sIsBackground + ", application:" + application);

        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Testing the cached flag first means that further activity starts while
                    // already in the foreground never call WsHelper again.
                    if (sIsBackground && isAppForeground()) {
                        sIsBackground = false;
                        ImDebugLogger.logDebug("LifecycleHelper onBackForeground");
                        WsHelper.getInstance().onBackForeground();
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    // The flag flips only when the fresh check reports not-foreground, so WsHelper
                    // gets one onGoBackground per transition rather than one per stopped activity.
                    if (!sIsBackground && !isAppForeground()) {
                        sIsBackground = true;
                        ImDebugLogger.logDebug("LifecycleHelper onGoBackground");
                        WsHelper.getInstance().onGoBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                }
            });
        }
    }

    public static boolean isBackground() {
        return sIsBackground;
    }

    /**
     * Prefers the registered application and falls back to the SDK context. It reports false,
     * which callers read as background, when no context exists or when AppUtils throws.
     */
    private static boolean isAppForeground() {
        Context context = AppLifecycleHelper.sApplication;
        if (context == null) {
            context = SdkCoreData.getInstance().getAppContext();
        }
        if (context == null) {
            ImDebugLogger.logMessage("LifecycleHelper check isAppForeground, context is null");
            return false;
        }
        try {
            return AppUtils.isAppForeground(context, context.getPackageName());
        } catch (Throwable e) {
            ImDebugLogger.logException("LifecycleHelper check isAppForeground", e);
        }
        return false;
    }

}
