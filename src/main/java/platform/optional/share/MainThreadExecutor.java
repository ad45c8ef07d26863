/*
 * Thread helpers: a main-thread check, posting to the main thread through the deep link SDK's
 * handler, and background execution through an IExecutor looked up in ServiceRegistry. post and
 * executeAsync are plain aliases, and a null runnable is ignored everywhere.
 */
package platform.optional.share;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;

public class MainThreadExecutor {
    private MainThreadExecutor() {
    }

    /**
     * 判断当前线程是否主线程
     */
    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 主线程回调
     */
    public static void postToMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Falls back to a new main-looper Handler when the SDK provides none, so the runnable
        // still reaches the main thread.
        Handler handler = DeepLinkApi.getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(runnable);
    }

    /** post as the deep-link code calls postToMainThread. */
    public static void post(Runnable runnable) {
        postToMainThread(runnable);
    }

    /** executeAsync as the deep-link code calls execute. */
    public static void executeAsync(Runnable runnable) {
        execute(runnable);
    }

    /**
     * 非主线程执行
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // If no executor is registered the runnable is dropped without running; an exception
        // thrown by execute itself is printed and swallowed.
        IExecutor executor = ServiceRegistry.resolve(IExecutor.class);
        if (executor != null) {
            try {
                executor.execute(runnable);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
