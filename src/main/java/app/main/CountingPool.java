/*
 * A synchronized object pool that also counts how many instances it holds. A successful release
 * adds one and an acquire that returns an object subtracts one, so getCurrentSize reads the pooled
 * count from an atomic without taking the pool's lock.
 */
package app.main;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import java.util.concurrent.atomic.AtomicInteger;

class CountingPool<T> extends Pools.SynchronizedPool<T> {

    private AtomicInteger currentSize = new AtomicInteger();

    CountingPool(int size) {
        super(size);
    }

    int getCurrentSize() {
        return currentSize.get();
    }

    @Override
    public T acquire() {
        T tile = super.acquire();
        if (tile != null) {
            currentSize.getAndDecrement();
        }
        return tile;
    }

    @Override
    public boolean release(@NonNull T tile) {
        boolean released = super.release(tile);
        if (released) {
            currentSize.getAndIncrement();
        }
        return released;
    }

}
