/*
 * Process-wide singleton that watches connectivity so WifiCollector can upload when Wi-Fi comes
 * up. init must run first to set the context and the WifiUploader. register then attaches a
 * broadcast receiver below API 21, or a NetworkStateCallback on newer systems. unregister detaches
 * whichever of the two register used, choosing by the same SDK check.
 */
package optional.location;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

import com.bytedance.bdlocation.module.wifi.NetworkChangeReceiver;

public class NetworkMonitor {
    private Context appContext;
    private WifiUploader listener;

    private NetworkStateCallback networkCallback;
    private ConnectivityManager connectivityManager;
    private NetworkChangeReceiver changeReceiver = new NetworkChangeReceiver();

    private NetworkMonitor() {

    }

    /**
     * The holder creates the instance on the first getInstance call, and class initialization
     * makes that creation happen only once.
     */
    static class InstanceHolder {
        private static NetworkMonitor instance = new NetworkMonitor();

        private InstanceHolder() {
        }
    }

    public static NetworkMonitor getInstance() {
        return NetworkMonitor.InstanceHolder.instance;
    }

    public void init(Context context, WifiUploader listener) {
        this.appContext = context;
        this.listener = listener;
    }

    public WifiUploader getListener() {
        return listener;
    }

    public void register() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {// 使用广播方式
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(changeReceiver, filter);
        } else {
            networkCallback = new NetworkStateCallback();
            //构建网络请求对象
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // An empty builder gives a request with only the builder's default capabilities and no
            // specific transport, so both Wi-Fi and cellular changes reach the callback.
            NetworkRequest request = builder.build();
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                //注册网络变化回调
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        }
    }


    public void unregister() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (appContext != null && changeReceiver != null) {
                appContext.unregisterReceiver(changeReceiver);
            }
        } else {
            // Skips when register never ran on this path or the service lookup returned null.
            if (connectivityManager != null && networkCallback != null) {
                //取消系统服务中的网络监听
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }



}
