/*
 * Runs submitted tasks on one shared cached pool, which reuses idle threads and creates new ones
 * without limit.
 */
package platform.optional.share;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The share SDK's background threads. */
public class ThreadPoolHelper {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void submit(Runnable runnable) {
        POOL.execute(runnable);
    }
}
