package optional.im;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM client's background threads (the store and other slow work). cancelAll drops what waits
 * and stops what runs; the next task gets fresh threads.
 */
public final class TaskExecutor {
    private static final int THREADS = 3;
    private static ExecutorService executor;

    private TaskExecutor() {
    }

    public static synchronized ExecutorService getExecutor() {
        // A shut-down pool is replaced, so cancelAll() never leaves later callers without threads.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(THREADS);
        }
        return executor;
    }

    public static synchronized void cancelAll() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones.
            executor.shutdownNow();
            executor = null;
        }
    }
}
