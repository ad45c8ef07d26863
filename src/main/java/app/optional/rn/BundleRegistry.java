package app.optional.rn;

import app.main.BundleLoadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The bundle channels to keep up to date; their packages are fetched one after another on a thread of their own. */
public class BundleRegistry {
    private static final BundleRegistry instance = new BundleRegistry();
    private final TaskQueue queue = new TaskQueue();

    public static BundleRegistry getInstance() {
        return instance;
    }

    public TaskQueue getQueue() {
        return queue;
    }

    /** Fetches each channel's package; true once they are queued. */
    public boolean register(List<String> channels) {
        for (String channel : channels) {
            // Tasks wait until flush, then run one at a time, in order, on the single thread.
            queue.enqueue(new BundleLoadTask(channel));
        }
        queue.flush();
        // True even for an empty list; the fetches run later and their outcome is not reported
        // here.
        return true;
    }

    public static class TaskQueue {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final List<BundleLoadTask> pending = new ArrayList<>();

        public synchronized void enqueue(BundleLoadTask task) {
            pending.add(task);
        }

        public synchronized void flush() {
            for (BundleLoadTask task : pending) {
                executor.execute(task);
            }
            pending.clear();
        }
    }
}
