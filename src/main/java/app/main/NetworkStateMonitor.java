package app.main;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

/** One connectivity receiver for the process, registered on the application context. */
public class NetworkStateMonitor {
    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();
    private final NetworkChangeReceiver receiver = new NetworkChangeReceiver();
    private boolean registered;

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    /** Adds the listener and starts listening, once, for connectivity changes. */
    public synchronized void register(Context context, NetworkChangeReceiver.a listener) {
        // The listener is added on every call, even when the context is null or the receiver is
        // already registered; only the registration happens once.
        receiver.addListener(listener);
        if (!registered && context != null) {
            // The application context outlives any activity passed in, so the receiver stays
            // registered for the life of the process.
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }
}
