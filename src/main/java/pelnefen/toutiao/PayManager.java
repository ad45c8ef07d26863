package pelnefen.toutiao;

import android.content.Context;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs pay requests as chains of states: each state asks for the one after it, and a finished
 * request's states are let go. One pay of the user's own runs at a time.
 */
public class PayManager {
    private final Context context;
    /**
     * Keyed by identity: every chain has its own state objects, and states that are equal are
     * still kept apart.
     */
    private final Map<PayState, PayState> nextStates = new IdentityHashMap<>();
    private final Map<PayContext, List<PayState>> running = new IdentityHashMap<>();
    /**
     * Set only by startUserPay and cleared only when that same request finishes.
     */
    private PayContext userPay;

    public PayManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** True while a pay of the user's own runs (one started by startUserPay). */
    public synchronized boolean isUserPaying() {
        return userPay != null;
    }

    public synchronized void startUserPay(PayContext payContext, List<PayState> chain) {
        userPay = payContext;
        start(payContext, chain);
    }

    /** Starts the request with the first state of its chain. */
    public void start(PayContext payContext, List<PayState> chain) {
        // The links are in place before the first state runs, so it can find its next one. It runs
        // outside the lock, so other threads can use the manager while it works.
        synchronized (this) {
            running.put(payContext, chain);
            // A chain of one state links nothing. An empty chain fails at get(0).
            for (int i = 0; i + 1 < chain.size(); i++) {
                nextStates.put(chain.get(i), chain.get(i + 1));
            }
        }
        chain.get(0).execute(payContext);
    }

    /**
     * Null means the current state is the last of its chain, or its request already finished.
     */
    public synchronized PayState getNextState(PayState current) {
        return nextStates.get(current);
    }

    public synchronized void onPayRequestFinished(PayContext payContext) {
        // A request not running here removes nothing, but it still clears userPay if it is the
        // user's own.
        List<PayState> chain = running.remove(payContext);
        if (chain != null) {
            for (PayState state : chain) {
                nextStates.remove(state);
            }
        }
        if (userPay == payContext) {
            userPay = null;
        }
    }

    /** Whether a request for this order runs now. */
    public synchronized boolean isRunning(String orderId) {
        // A linear scan over the running requests, matched by order id.
        for (PayContext payContext : running.keySet()) {
            if (payContext.getOrderId().equals(orderId)) {
                return true;
            }
        }
        return false;
    }
}
