/*
 * An error listener that turns every reported result, whatever it holds, into an uncaught
 * exception on the main thread.
 */
package pelnefen.toutiao;

import android.os.Handler;
import android.os.Looper;

public class CrashErrorListener implements ErrorListener {
    private final Handler mHandler;

    CrashErrorListener() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void afterEvent(ActionResult result) {
        // The exception is built on the calling thread, so its stack trace records where
        // afterEvent was called rather than the handler's frames.
        final RuntimeException we = new RuntimeException();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                throw we;
            }
        });
    }
}
