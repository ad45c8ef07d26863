/*
 * Keeps the Application for static access. The first init call stores it and ignores all later
 * calls. In the main process only, it also registers the shared activity lifecycle observer.
 */
package app.main;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppHolder {
    private static Application application;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Application application) {
        // getAndSet makes this a one-time gate, even across threads. A second call with a
        // different Application is ignored.
        if (initialized.getAndSet(true)) {
            return;
        }
        AppHolder.application = application;
        // Other processes still get the stored Application but no activity callbacks.
        if (!ProcessUtils.isMainProcess(application)) {
            return;
        }
        AppHolder.application.registerActivityLifecycleCallbacks(ActivityLifecycleObserver.getInstance());
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * @return app targetSdkVersion
     */
    @Deprecated
    public static int getTargetSdkVersion() {
        // Fails if called before init, because application is still null.
        return application.getApplicationInfo().targetSdkVersion;
    }
}
