/*
 * A blocking queue that rejects an element equal to one already waiting, tracked through a
 * concurrent set of pending items.
 */
package app.main;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

class DedupQueue<T> extends LinkedBlockingQueue<T> {

    private Set<T> pending = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());

    @Override
    public boolean add(T task) {
        // Only add an item if it is not already in the queue.
        if (pending.contains(task)) {
            return false;
        } else {
            pending.add(task);
            return super.add(task);
        }
    }

    @Override
    public T take() throws InterruptedException {
        T task = super.take();
        // Clearing the mark when an item is taken lets an equal item be added again while the
        // first is being processed. The dedup check runs only in add, and take is the path that
        // clears it.
        pending.remove(task);
        return task;
    }

}
