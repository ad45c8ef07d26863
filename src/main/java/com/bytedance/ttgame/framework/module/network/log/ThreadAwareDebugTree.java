package com.bytedance.ttgame.framework.module.network.log;

import timber.log.Timber;

/** The log tree in debug mode: every line, with the thread it was written on. */
public class ThreadAwareDebugTree extends Timber.DebugTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // The thread name prefixes the message, e.g. "[main] request sent".
        super.log(priority, tag, "[" + Thread.currentThread().getName() + "] " + message, t);
    }
}
