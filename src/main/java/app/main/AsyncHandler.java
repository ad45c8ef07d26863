/*
 * Posts runnables to a looper as asynchronous messages where the platform allows it, so a
 * synchronization barrier in the message queue does not hold them back. The constructor decides
 * once whether setAsynchronous can be used, and postAsync reads that flag for every message it
 * sends.
 */
package app.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AsyncHandler extends Handler {

    private boolean asyncSupported = true;

    @SuppressLint("NewApi")
    AsyncHandler(Looper looper) {
        super(looper);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            asyncSupported = false;
        } else if (asyncSupported && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Below API 22 the call is tried on a throwaway message first. A NoSuchMethodError
            // clears the flag, and the message is recycled in both cases.
            Message m = Message.obtain();
            try {
                m.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                asyncSupported = false;
            }
            m.recycle();
        }
    }

    @SuppressLint("NewApi")
    public void postAsync(Runnable runnable) {
        Message message = Message.obtain(AsyncHandler.this, runnable);
        if (asyncSupported) {
            message.setAsynchronous(true);
        }
        sendMessage(message);
    }

}
