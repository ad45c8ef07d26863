/*
 * Process-wide registry keyed by a class's canonical name: setApiService stores an object under
 * that name and getApiService fetches it. The single instance is created lazily on the first
 * getInstance call, and lookups return null until something is registered.
 */
package com.bytedance.ttgame.framework.module.applog;

import java.util.HashMap;
import java.util.Map;

public class InternalServiceManager {

    /*------ singleton start ------*/
    private static InternalServiceManager instance = null;

    public static InternalServiceManager getInstance() {
        if (instance == null) {
            synchronized (InternalServiceManager.class) {
                if (instance == null) {
                    instance = new InternalServiceManager();
                }
            }
        }
        return instance;
    }

    /*------ singleton end ------*/
    private final Map<String, Object> serviceMap = new HashMap<>();

    private InternalServiceManager() {}

    /**
     * The cast is unchecked, so it trusts that the object stored under this name implements T; a
     * mismatch shows up as a ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getApiService(Class<T> service) {
        Object apiobj = serviceMap.get(service.getCanonicalName());
        if (apiobj != null) {
            return (T) apiobj;
        }
        serviceMap.put(service.getCanonicalName(), apiobj);
        return (T) apiobj;
    }

    public <T> void setApiService(Class<T> service, Object obj){
        serviceMap.put(service.getCanonicalName(), obj);
    }
}
