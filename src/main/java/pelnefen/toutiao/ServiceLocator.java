package pelnefen.toutiao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sign-in services by their interface; a later registration replaces an earlier one.
 */
public class ServiceLocator {
    /**
     * Concurrent, so services can be registered and looked up from different threads. A null
     * service makes put throw.
     */
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> serviceClass, T service) {
        SERVICES.put(serviceClass, service);
    }

    /** The registered service, or null when its platform was not set up. */
    public static <T> T getService(Class<T> serviceClass) {
        // cast passes null through, and it fails only if a service was stored under the wrong
        // class.
        return serviceClass.cast(SERVICES.get(serviceClass));
    }
}
