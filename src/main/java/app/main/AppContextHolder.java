package app.main;

import android.app.Application;

/** The application of a process that the SDK's init does not reach (the push process). */
public class AppContextHolder {
    public interface Callback {
    }

    private static Application sApplication;
    private static Callback sCallback;

    /**
     * A later call replaces both the application and the callback.
     */
    public static void init(Application application, Callback callback) {
        sApplication = application;
        sCallback = callback;
    }
}
