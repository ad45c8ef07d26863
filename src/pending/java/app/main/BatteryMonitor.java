/*
 * Keeps the latest battery temperature, status and plug state in one lazily created instance,
 * filled by a receiver for battery-change broadcasts. Callers register it on the context from
 * Log2, then read cached values through getters, which return zero defaults until a broadcast
 * arrives.
 */
package app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {

    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private boolean registered;

    private float temperature;
    private int mStatus;
    private int plugged;

    private static class InstanceHolder {
        // Lazy
        private static final BatteryMonitor INSTANCE = new BatteryMonitor();
    }

    /**
     * Private, so the holder is the only creator; receiver and filter exist before any register
     * call.
     */
    private BatteryMonitor() {
        initReceiver();
    }

    public static BatteryMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void initReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // The extra is in tenths of a degree, so 315 becomes 31.5; a missing extra yields
                // 0.
                temperature = intent.getIntExtra("temperature", 0) / 10f;
                mStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // -1 marks a broadcast without a plug value.
                plugged = intent.getIntExtra("plugged", -1);
            }
        };
        this.filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        try {
            registered = true;
            Log2.getContext().registerReceiver(receiver, filter);
        } catch (Exception ignored) {}
    }

    /**
     * The flag is cleared only after unregisterReceiver returns, so a failed call leaves it set.
     */
    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        try {
            Log2.getContext().unregisterReceiver(receiver);
            registered = false;
        } catch (Exception ignored) {}
    }

    public float getTemperature() {
        return temperature;
    }

    public boolean isRegistered() {
        return registered;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getPlugged() {
        return plugged;
    }
}
