/*
 * Click listener that passes a click on to onThrottledClick only if no earlier accepted click
 * happened within delayMillis. An accepted click clears the enabled flag and posts a main-looper
 * runnable that sets it back. With the 500 ms default, clicks at 0, 200 and 600 ms forward only
 * the first and the third.
 */
package app.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final long DEFAULT_DELAY_MS = 500L;

    private static final Handler handler =
            new Handler(Looper.getMainLooper());

    private long delayMillis;
    private boolean enabled = true;

    private final Runnable resetEnabled = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    public ThrottledClickListener() {
        this(DEFAULT_DELAY_MS);
    }

    public ThrottledClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // The reset is posted before the subclass callback, so the listener is re-enabled even
            // if onThrottledClick throws.
            handler.postDelayed(resetEnabled, delayMillis);
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
