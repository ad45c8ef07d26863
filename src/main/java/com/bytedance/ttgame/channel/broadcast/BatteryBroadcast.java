/*
 * Maps the system's power-connected and power-disconnected broadcasts onto a boolean
 * StateChangedCallback. The caller registers the receiver with the filter from getIntentFilter,
 * which lists exactly those two actions.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Tells its callback true when power is connected and false when it is disconnected.
 */
public class BatteryBroadcast extends BroadcastReceiver {
    private final StateChangedCallback mCallback;

    public BatteryBroadcast(StateChangedCallback callback) {
        mCallback = callback;
    }

    /**
     * A new filter is built on each call.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, so the callback fires only for the two actions in the
        // filter.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            mCallback.stateChanged(true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            mCallback.stateChanged(false);
        }
    }
}
