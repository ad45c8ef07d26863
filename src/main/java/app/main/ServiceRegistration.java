/*
 * Registers a supplier in the ServiceManager's per-class supplier set as a side effect of
 * construction; asSingleton can then swap that supplier for a memoizing wrapper.
 */
package app.main;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ServiceRegistration<T> {

    Class<T> serviceClass;
    Supplier<T> provider;
    ServiceManager serviceManager;

    public ServiceRegistration(ServiceManager serviceManager, Class<T> serviceClass, Supplier<T> provider) {
        this.serviceManager = serviceManager;
        this.serviceClass = serviceClass;
        this.provider = provider;

        Set<Supplier<?>> suppliers = serviceManager.serviceSuppliers.get(serviceClass);

        if (suppliers == null) {
            // A new set is synchronized and insertion-ordered; adding the same provider twice
            // keeps one copy.
            suppliers = Collections.synchronizedSet(new LinkedHashSet<>());
            suppliers.add(provider);
            serviceManager.serviceSuppliers.put(serviceClass, suppliers);
        } else {
            suppliers.add(provider);
        }
    }

    public ServiceRegistration<T> asSingleton() {
        Set<Supplier<?>> suppliers = serviceManager.serviceSuppliers.get(this.serviceClass);
        // Wrapping only once makes repeated calls no-ops; the memoized supplier replaces the raw
        // one rather than sitting beside it, and moves to the end of the set's order.
        if (! (this.provider instanceof MemoizedSupplier)) {
            suppliers.remove(this.provider);
            this.provider = new MemoizedSupplier<T>(this.provider);
            suppliers.add(this.provider);
        }

        return this;
    }
}
