package app.main;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;

/** Looks a service up in the SDK's ServiceManager; null when there is none. */
public class ServiceLocator {
    public static <T> T getService(Class<T> serviceClass) {
        // Each lookup goes to ServiceManager.get(); nothing is cached here.
        return ServiceManager.get().getService(serviceClass);
    }
}
