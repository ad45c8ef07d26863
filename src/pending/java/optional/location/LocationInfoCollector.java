/*
 * Static wrappers around platform location, Wi-Fi and telephony queries that check
 * ACCESS_FINE_LOCATION first. When the permission is missing they skip the platform call and
 * return null, or an empty list for scan results. Some check against the caller's context, others
 * against the globally configured context through PermissionUtils' one-argument overload.
 */
package optional.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationInfoCollector {

    private LocationInfoCollector() {
    }

    /**
     * The lint suppression rests on the explicit permission check below. A null manager or an
     * empty provider also returns null.
     */
    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(LocationManager locationManager, String provider) {
        if(locationManager != null && !TextUtils.isEmpty(provider) && PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return locationManager.getLastKnownLocation(provider);
        }
        return null;
    }

    /**
     * @param context Application context.
     * @param wifiManager WifiManager.
     * @return WiFi connection Info
     */
    public static WifiInfo getWifiConnectionInfo(Context context, WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        // The check uses the passed context, so a null context gives null even when the permission
        // is granted.
        if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    public static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        String simOperator = null;
        // The SIM operator code is read only when the SIM is ready; any other SIM state returns
        // null.
        if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simOperator = manager.getSimOperator();
        }
        return simOperator;
    }

    public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
        if(telephonyManager == null) {
            return null;
        }
        List<CellInfo> cellInfoList = null;
        // Any Throwable from the platform call is logged and turned into a null return.
        try {
            if(PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && Build.VERSION.SDK_INT >= 17) {
                cellInfoList = telephonyManager.getAllCellInfo();
            }
        } catch (Throwable e) {
            Logger2.error("LocationInfoCollector#getAllCellInfo occur throwable !");
        }
        return cellInfoList;
    }

    public static CellLocation getCellLocation(TelephonyManager telephonyManager) {
        if(telephonyManager == null) {
            return null;
        }
        CellLocation cellLocation = null;
        if(PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            cellLocation = telephonyManager.getCellLocation();
        }
        return cellLocation;
    }

    public static List<ScanResult> getScanResults(Context context, WifiManager wifiManager) {
        // The list starts empty, so a missing permission gives an empty list rather than null;
        // otherwise the platform's own list is returned.
        List<ScanResult> results = new ArrayList<>();
        if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            results = wifiManager.getScanResults();
        }
        return results;
    }
}
