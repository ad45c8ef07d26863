package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtenor.assetsonly.LebianSdk;

public class BaseUtil {
    /** The update engine's class loader where it has handed one, else the app's. */
    public static ClassLoader getClassLoader(Context context) {
        return LebianSdk.MUST_CL != null ? LebianSdk.MUST_CL : context.getClassLoader();
    }

    public static void startService(Intent intent, Context context) {
        // Exceptions from startService reach the caller; BaseService catches them.
        context.startService(intent);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected Wi-Fi network counts. A missing service or no active network gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether resources may be downloaded over Wi-Fi (the DOWNLOAD_WIFI switch, on by default). */
    public static boolean isDownloadWifi(Context context) {
        // Without the meta-data entry this yields true.
        return SwitchConfig.getBoolean(context, "DOWNLOAD_WIFI", true);
    }
}
