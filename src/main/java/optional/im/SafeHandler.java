package optional.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler that hands each message to its listener; an exception a listener throws is logged and
 * goes no further, so the looper's thread keeps running.
 */
public class SafeHandler extends Handler {
    /** Handles the messages of a SafeHandler. */
    public interface Listener {
        void handleMessage(Message msg);
    }

    private final Listener listener;

    public SafeHandler(Looper looper, Listener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Without a listener the message is dropped.
        if (listener == null) {
            return;
        }
        try {
            listener.handleMessage(msg);
        } catch (RuntimeException e) {
            ImLogger.e("SafeHandler " + msg.what + ": " + e);
        }
    }
}
