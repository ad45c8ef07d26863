package pelnefen.toutiao;

import android.content.Context;

/**
 * Sets the sign-in services up and hands them out.
 */
public class PlatformSdk {
    public static void init(Context context, ServiceInitializer<?> initializer) {
        // Which services exist depends only on the initializers that were run.
        initializer.init(context);
    }

    public static <T> T getService(Class<T> serviceClass) {
        // Returns null for a service whose initializer did not run.
        return ServiceLocator.getService(serviceClass);
    }
}
