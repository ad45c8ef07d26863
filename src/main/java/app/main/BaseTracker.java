/*
 * Base for trackers whose only shared state is a running flag: start sets it, stop clears it, and
 * onEvent does nothing unless overridden.
 */
package app.main;

import android.support.annotation.CallSuper;

public abstract class BaseTracker {
    private boolean running = false;

    /**
     * Subclasses overriding start or stop must call super, or isRunning will not change.
     */
    @CallSuper
    public void start(String tid) {
        running = true;
    }

    @CallSuper
    public void stop(long startTime, long endTime, long cpuTime, long memory, boolean isCrashed) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void onEvent(String e, long time, long arg) {
    }
}
