/*
 * A process-wide registry, created lazily as a singleton, that maps a class's canonical name to a
 * service instance. register stores an entry or, with null, clears it; getService returns the
 * stored instance cast to the requested type.
 */
package app.main;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类名存储功能实例的类
 */
public class ServiceRegistry2 {
    private static ServiceRegistry2 instance;

    public static ServiceRegistry2 getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry2.class) {
                if (instance == null) {
                    instance = new ServiceRegistry2();
                }
            }
        }
        return instance;
    }

    /**
     * This is a plain HashMap, and neither register nor getService takes a lock around it.
     */
    private final Map<String, Object> services = new HashMap<>();

    private ServiceRegistry2() {
    }

    /**
     * 获取注册的功能
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(final Class<T> clazz) {
        // The cast is unchecked: an object registered under T's class that is not a T fails with
        // ClassCastException at the caller's assignment. Anonymous and local classes have a null
        // canonical name, so they all share the null key.
        final T svc = (T) services.get(clazz.getCanonicalName());
        if (svc != null) {
            return svc;
        }

        services.put(clazz.getCanonicalName(), svc);
        return svc;
    }

    /**
     * 注册功能提供者
     *
     * @param service null 表示反注册
     */
    public <T> void register(Class<T> clazz, Object service) {
        services.put(clazz.getCanonicalName(), service);
    }
}
