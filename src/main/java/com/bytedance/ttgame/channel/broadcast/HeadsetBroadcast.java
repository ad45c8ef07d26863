/*
 * Turns wired headset plug broadcasts and Bluetooth headset connection changes into one boolean
 * StateChangedCallback. The caller registers it with the filter from getIntentFilter, which lists
 * those two actions.
 */
package com.bytedance.ttgame.channel.broadcast;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;

/**
 * Tells its callback whether a wired or Bluetooth headset is now plugged in.
 */
public class HeadsetBroadcast extends BroadcastReceiver {
    private final StateChangedCallback mCallback;

    public HeadsetBroadcast(StateChangedCallback callback) {
        mCallback = callback;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // The wired broadcast's "state" extra is 1 when plugged in; any other value, or a
            // missing extra read as 0, reports false.
            mCallback.stateChanged(intent.getIntExtra("state", 0) == 1);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // Only STATE_CONNECTED reports true; connecting, disconnecting, disconnected or a
            // missing extra (-1) all report false.
            mCallback.stateChanged(intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_CONNECTED);
        }
    }
}
