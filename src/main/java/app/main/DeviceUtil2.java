/*
 * Each method reads its fact afresh on each call, with no caching; most return text, while
 * isRooted and getBatteryLevel return raw values.
 */
package app.main;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Locale;

/** The device facts a web page gets with its URL: storage, carrier, network, root, battery, language. */
public class DeviceUtil2 {
    /**
     * Bytes of the internal data partition; the context argument is not read.
     */
    public static String getTotalSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    public static String getFreeSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available bytes count only the space apps may use, which can be less than the
        // partition's free blocks.
        return String.valueOf(stat.getAvailableBytes());
    }

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty string when the telephony service is missing.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        return String.valueOf(NetworkUtils.getNetworkType(context));
    }

    /** Whether an su binary is on one of the usual paths. */
    public static boolean isRooted() {
        // Only these three fixed paths are checked, so an su binary anywhere else gives false.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static double getBatteryLevel(Context context) {
        return DeviceStateUtils.getBatteryLevel(context);
    }

    public static String getOsLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
