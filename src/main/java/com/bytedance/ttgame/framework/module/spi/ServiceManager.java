/*
 * Hands out SDK services from one shared instance. A lookup first takes the suppliers that other
 * code puts into the public serviceSuppliers map under the service's class, then falls back to
 * ModuleServiceLoader. getService stops at the first result it finds, while getServices gathers
 * both sources into one ordered set. A failure in the loader is logged as a warning and never
 * thrown to the caller.
 */
package com.bytedance.ttgame.framework.module.spi;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.main.ModuleServiceLoader;
import app.main.Supplier;

/**
 * The SDK's service registry: a service is looked up among the suppliers registered for it first
 * (ServiceRegistration), then among the implementations that ModuleServiceLoader names.
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    private static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * Filled from outside this class and keyed by the service class; each lookup locks the set it
     * is about to iterate.
     */
    public final Map<Class<?>, Set<Supplier<?>>> serviceSuppliers = new ConcurrentHashMap<>();

    public static ServiceManager get() {
        return INSTANCE;
    }

    /** The first implementation; null when none is registered or it can't be made. */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        Set<Supplier<?>> suppliers = serviceSuppliers.get(serviceClass);
        if (suppliers != null) {
            synchronized (suppliers) {
                // The loop returns on its first pass, so only the first supplier in the set's
                // order is used, and its result is returned even when it is null, without trying
                // the loader.
                for (Supplier<?> supplier : suppliers) {
                    return (T) supplier.get();
                }
            }
        }
        try {
            Iterator<T> iterator = ModuleServiceLoader.load(serviceClass);
            // Only the loader's first implementation is taken; if load, hasNext or next throws a
            // RuntimeException, the warning below is logged and null comes back.
            return iterator.hasNext() ? iterator.next() : null;
        } catch (RuntimeException e) {
            Log.w(TAG, "no implementation of " + serviceClass.getName() + " in this build", e);
            return null;
        }
    }

    /** Every implementation that can be made, registered suppliers first. */
    @SuppressWarnings("unchecked")
    public <T> Set<T> getServices(Class<T> serviceClass) {
        Set<T> services = new LinkedHashSet<>();
        Set<Supplier<?>> suppliers = serviceSuppliers.get(serviceClass);
        if (suppliers != null) {
            synchronized (suppliers) {
                for (Supplier<?> supplier : suppliers) {
                    // The LinkedHashSet keeps supplier results ahead of loader ones and drops any
                    // instance equal to one already added.
                    services.add((T) supplier.get());
                }
            }
        }
        Iterator<T> iterator;
        try {
            iterator = ModuleServiceLoader.load(serviceClass);
        } catch (RuntimeException e) {
            Log.w(TAG, "no implementation of " + serviceClass.getName() + " in this build", e);
            return services;
        }
        // An implementation whose next() throws is skipped and the rest are still read; a failure
        // in hasNext is not caught here.
        while (iterator.hasNext()) {
            try {
                services.add(iterator.next());
            } catch (RuntimeException e) {
                Log.w(TAG, "skipped an implementation of " + serviceClass.getName(), e);
            }
        }
        return services;
    }
}
