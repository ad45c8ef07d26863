/*
 * Network callback that NetworkMonitor registers on API 21 and above. It logs connects and
 * disconnects, and when a network has validated capability over Wi-Fi it calls the monitor's
 * WifiUploader to start a collect-and-upload pass.
 */
package optional.location;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onCapabilitiesChanged(@NonNull Network network,
                                      @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        try {
            //网络是否已经验证可用
            boolean is = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // Unvalidated networks fall through with nothing logged. This callback can run more
            // than once for the same network, so triggerUpload may be called repeatedly.
            if (is) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Logger2.debug("NetworkCallback:onCapabilitiesChanged: 网络类型为wifi");
                    // getListener stays null until NetworkMonitor.init has run, and the exception
                    // that follows is logged by the catch below.
                    NetworkMonitor.getInstance().getListener().triggerUpload();
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Logger2.debug("NetworkCallback:onCapabilitiesChanged: 蜂窝网络");
                } else {
                    Logger2.debug("NetworkCallback:onCapabilitiesChanged: 其他网络");
                }
            }
        } catch (Exception e) {
            // Catching here keeps any failure in the listener from escaping into the system
            // callback.
            Logger2.error("NetworkCallback:onCapabilitiesChanged error", e);
        }

    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        Logger2.debug("NetworkCallback:onAvailable: 网络已连接");
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        Logger2.debug("NetworkCallback:onLost: 网络已断开");
    }
}
