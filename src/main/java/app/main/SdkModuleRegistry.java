package app.main;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules' callbacks for the end of the SDK's init: each runs once, when the init succeeds, or
 * at once when it is added after that.
 */
public class SdkModuleRegistry {
    private static final SdkModuleRegistry INSTANCE = new SdkModuleRegistry();

    public interface Callback {
        void onInitFinished();
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean finished;

    public static SdkModuleRegistry getInstance() {
        return INSTANCE;
    }

    public void addCallback(Callback callback) {
        // Only the check and the add are under the lock; a late callback runs outside it.
        synchronized (this) {
            if (!finished) {
                callbacks.add(callback);
                return;
            }
        }
        // Init has already finished, so the callback runs now, on the caller's thread.
        callback.onInitFinished();
    }

    /** Called by the init when it has succeeded. */
    public void notifyInitFinished() {
        List<Callback> waiting;
        synchronized (this) {
            // Set first, so any callback added from now on runs at once instead of waiting in the
            // list.
            finished = true;
            // Copied and cleared under the lock, then run outside it, so each waiting callback
            // runs once and a callback may add others.
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Callback callback : waiting) {
            callback.onInitFinished();
        }
    }
}
