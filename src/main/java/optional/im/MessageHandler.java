package optional.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A handler that hands each message to its callback. */
public class MessageHandler extends Handler {
    /** Handles the messages of a MessageHandler. */
    public interface Callback {
        void handleMessage(Message msg);
    }

    private final Callback callback;

    public MessageHandler(Looper looper, Callback callback) {
        // Messages are handled on the thread of the given looper.
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // With a null callback, messages are dropped.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
