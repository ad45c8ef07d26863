package com.bytedance.ttgame.framework.module.network.log;

import android.util.Log;

import timber.log.Timber;

/** The log tree out of debug mode: only warnings and errors are written. */
public class ReleaseTree extends Timber.Tree {
    @Override
    protected boolean isLoggable(String tag, int priority) {
        // VERBOSE, DEBUG and INFO are dropped.
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // A null tag falls back to "gsdk"; a throwable's stack trace goes after a newline.
        Log.println(priority, tag == null ? "gsdk" : tag, t == null ? message : message + "\n" + Log.getStackTraceString(t));
    }
}
