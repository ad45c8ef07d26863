/*
 * Counts activities that have started but not stopped, and turns that count into app-level
 * foreground and background events for a single Listener. It also feeds each created activity's
 * launch Intent to DeepLinkApi.parseIntent. register stores the listener and installs the shared
 * callbacks object. unregister removes that object but leaves the listener and the counter
 * unchanged. The foreground event fires at once below API 29 and is deferred on newer versions.
 */
package platform.optional.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

/**
 * 管理 ug-deeplink SDK 所需的 Activity 生命周期回调。
 *
 * <p>负责将前后台状态转化为 {@link Listener} 回调，以及把新建 Activity 的 Intent 交给 {@link DeepLinkApi} 解析。
 */
public class DeepLinkLifecycleManager {

    public interface Listener {
        void onForeground();
        void onBackground();
    }

    private Listener listener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Only onActivityStarted and onActivityStopped change this counter, and Android delivers
        // those callbacks on the main thread.
        private int activityCount = 0;

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity == null) {
                return;
            }

            Intent intent = activity.getIntent();
            // Every created activity's intent goes to the SDK, whether or not it carries a deep
            // link.
            DeepLinkApi.parseIntent(intent);
        }
        public void onActivityStarted(Activity activity) {
            activityCount++;
            // Only the 0-to-1 step notifies. For example, A starts (count 1, onForeground), B
            // starts (count 2, nothing), B stops (count 1), then A stops (count 0, onBackground).
            if (activityCount == 1) {
                notifyListenerIfVisible(activity);
            }
        }

        private void notifyListenerIfVisible(Activity activity) {
            try {
                if (android.os.Build.VERSION.SDK_INT < 29) {
                    if (listener != null) {
                        listener.onForeground();
                    }
                } else {
                    // Android 10 起等 decorView 完成布局后再通知
                    View decorView = null;
                    if (activity != null && activity.getWindow() != null) {
                        decorView = activity.getWindow().getDecorView();
                    }
                    if (decorView != null) {
                        // Posting to the decorView runs the callback as a later message, after the
                        // window's pending work rather than inside onActivityStarted.
                        decorView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onForeground();
                                }
                            }
                        });
                    } else {
                        // With no window or decor view, the event falls back to a delayed post on
                        // the SDK handler.
                        postNotifyListener();
                    }
                }
            } catch (Throwable e) {
                // Any Throwable is printed and swallowed, so a failing listener cannot break
                // lifecycle dispatch.
                e.printStackTrace();
            }

        }

        private void postNotifyListener() {
            Handler handler = DeepLinkApi.getHandler();
            if (handler == null) {
                // If the SDK has no handler yet, this foreground event is lost rather than
                // retried.
                return;
            }

            long delayTimeMs = 500;
            if (DeepLinkDependProvider.getDeepLinkDepend() != null) {
                long configDelay = DeepLinkDependProvider.getDeepLinkDepend().delayMillis();
                // The configured delay replaces the 500 ms default only when it is positive; zero
                // or a negative value keeps 500.
                if (configDelay > 0) {
                    delayTimeMs = configDelay;
                }
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onForeground();
                    }
                }
            }, delayTimeMs);
        }

        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount == 0) {
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        public void onActivityDestroyed(Activity activity) {}
    };

    private DeepLinkLifecycleManager() {
    }

    /**
     * 注册 Application 生命周期回调，监听 Activity 的前后台切换。
     */
    public void register(Application application, Listener listener) {
        // The listener is replaced, and it is read again at each notification, so a null listener
        // mutes both events.
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 取消注册 Application 生命周期回调。
     */
    void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static DeepLinkLifecycleManager getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        static DeepLinkLifecycleManager instance = new DeepLinkLifecycleManager();
    }
}
