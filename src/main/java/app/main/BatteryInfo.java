/*
 * Reads battery state: voltage comes from the sticky battery-changed broadcast, and current,
 * capacity and energy come from a lazily cached BatteryManager. Current is scaled to mA, with a
 * brand-specific exception. getChargeRate turns one current reading into an amount of charge.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryInfo {

    private static BatteryManager batteryManager;
    private static IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    /**
     * Below API 21 this returns null without caching it. The caller's property call then throws
     * NullPointerException, which PowerSampler catches.
     */
    private static BatteryManager getBatteryManager(Context context) {
        if (batteryManager == null) {
            synchronized (BatteryInfo.class) {
                if (batteryManager == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                    } else {
                        return null;
                    }
                }
            }
        }
        return batteryManager;
    }

    /** 按当前电流计算 0.5 秒内的电量 */
    public static double getChargeRate(Context context) {
        double current = getCurrentNow(context);
        // Example: 1800 mA × 0.5 / 3600 = 0.25 mAh.
        return current * 0.5 / 3600;
    }

    /** 返回电池当前电压，单位：V */
    public static float getVoltage(Context context) {
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);
        // The extra is in millivolts, so 3850 gives 3.85 V; a missing extra gives -1 / 1000 =
        // -0.001.
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) / 1000f;
    }

    /** 立刻读取电池瞬时电流，单位：mA */
    public static float getCurrentNow(Context context) {
        float current = getBatteryManager(context).getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        // On the matched brand, readings up to 10000, negatives included, are taken as mA already;
        // otherwise a reading of 1500000 becomes 1500.
        if (OppoBrand.isOppo() && (current <= 10000)) {
            return current;
        }
        return current / 1000f;
    }

    public static float getCurrentAverage(Context context) {
        float current = getBatteryManager(context).getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        if (OppoBrand.isOppo() && (current <= 10000)) {
            return current;
        }
        return current / 1000f;
    }

    public static long getCapacity(Context context) {
        // Remaining charge as an integer percentage.
        return getBatteryManager(context).getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** 电池能量计数，由纳瓦时换算为千瓦时 */
    public static double getEnergyCounter(Context context) {
        double nanoWattHour = getBatteryManager(context).getLongProperty(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER);
        // Example: 15000000000 nWh gives 15 Wh, then 0.015 kWh.
        return nanoWattHour / 1000000000 / 1000;
    }


}
