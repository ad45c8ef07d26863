/*
 * Keeps its own listener list and works out connectivity again from ConnectivityManager each time
 * a broadcast arrives.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners, on each connectivity broadcast, whether a network is connected. */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface a {
        void isAvailable(boolean available);
    }

    /**
     * Copy-on-write, so onReceive can walk the list while another thread adds a listener, without
     * a ConcurrentModificationException.
     */
    private final List<a> listeners = new CopyOnWriteArrayList<>();

    public void addListener(a listener) {
        // A null listener and one already in the list are both skipped, so each listener hears a
        // broadcast once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = isConnected(context);
        for (a listener : listeners) {
            listener.isAvailable(available);
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is present but not connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
