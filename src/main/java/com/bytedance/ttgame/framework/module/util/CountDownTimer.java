package com.bytedance.ttgame.framework.module.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, with a tick every interval; ticks and the finish always run
 * on the main thread, whichever thread started the timer.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countdownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private boolean cancelled;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimer start() {
        cancelled = false;
        // A zero or negative duration skips every tick and posts only the finish.
        if (millisInFuture <= 0) {
            handler.post(this::onFinish);
            return this;
        }
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(this::next);
        return this;
    }

    public final synchronized void cancel() {
        cancelled = true;
        // Removes every pending tick and finish of this handler; a next already running sees
        // cancelled.
        handler.removeCallbacksAndMessages(null);
    }

    private void next() {
        synchronized (this) {
            // A cancel between the post and this run stops here.
            if (cancelled) {
                return;
            }
        }
        // E.g. 10000 ms with a 3000 ms interval: ticks at about 10000, 7000, 4000 and 1000 left,
        // then the finish 1000 ms later.
        long left = stopTimeInFuture - SystemClock.elapsedRealtime();
        if (left <= 0) {
            onFinish();
            return;
        }
        // onTick runs outside the lock, so a slow tick doesn't hold up cancel on another thread.
        onTick(left);
        synchronized (this) {
            if (!cancelled) {
                // The last tick waits only for what is left, so the finish comes on time.
                handler.postDelayed(this::next, Math.min(left, countdownInterval));
            }
        }
    }
}
