/*
 * A process-wide registry that maps an interface's class name to instances stored under a key;
 * only the default key is reachable through register and resolve. A static block registers
 * IExecutor.DEFAULT when the class loads, so resolve(IExecutor.class) returns it without any
 * setup.
 */
package platform.optional.share;

import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;

import java.util.HashMap;

public class ServiceRegistry {

    private static final HashMap<String, HashMap<Object, ?>> registry = new HashMap<>();
    private static final String defaultKey = "DEFAULT_KEY";


    /**
     * 注册 IExecutor 默认实现
     */
    static {
        ServiceRegistry.register(IExecutor.class, IExecutor.DEFAULT);
    }

    public static <T, K extends T> void register(Class<T> classs, K instance) {
        registerWithKey(defaultKey, classs, instance);
    }

    private static <T, K extends T> void registerWithKey(Object key, Class<T> classs, K instance) {
        // A null class or instance is ignored. Registering again for the same class replaces the
        // earlier instance under the same key.
        if (classs == null || instance == null) {
            return;
        }
        synchronized (registry) {
            String objTypeName = classs.getName();
            HashMap objMap = registry.get(objTypeName);
            if (objMap == null) {
                objMap = new HashMap<>();
                registry.put(objTypeName, objMap);
            }

            objMap.put(key, instance);
        }
    }

    public static <T> T resolve(Class<T> classs) {
        return lookup(classs, defaultKey);
    }

    /**
     * Returns null for an unregistered class. The cast is unchecked and relies on register's K
     * extends T bound.
     */
    private static <T> T lookup(Class<T> classs, Object key) {
        synchronized (registry) {
            HashMap<Object, ?> typeList = registry.get(classs.getName());
            if (typeList != null) {
                return (T) typeList.get(key);
            }
            return null;
        }
    }
}
