package pelnefen.toutiao;

import android.content.Context;

/**
 * A sign-in service's setup: starts its SDK and registers the service in ServiceLocator.
 */
public interface ServiceInitializer<T> {
    /**
     * Must run before the service is looked up in ServiceLocator.
     */
    void init(Context context);
}
