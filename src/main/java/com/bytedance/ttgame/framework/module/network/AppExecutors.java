/*
 * Holds one shared set of executors: a single disk thread, a three-thread network pool and a
 * main-thread executor that posts to the main looper. Callers get them through getInstance.
 */
package com.bytedance.ttgame.framework.module.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's executors: the main thread, one thread for disk work, a pool for network work.
 */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * One thread, so disk tasks run one at a time in submission order.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();
    /**
     * At most three network tasks run at once; further tasks wait in the pool's queue.
     */
    private final Executor networkIO = Executors.newFixedThreadPool(3);
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts, so a command run from the main thread still runs later, not inline.
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
