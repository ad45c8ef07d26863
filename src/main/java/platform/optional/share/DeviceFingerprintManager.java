/*
 * Makes at most one network request per process, asking a server for a deep-link scheme for this
 * device, and dispatches the returned scheme as a clipboard result. The query carries the app id,
 * device id, brand, model, screen size and network type. fetchSchemeOnce gates the work: the first
 * call claims an atomic flag, and the request is sent only on first install and when
 * DeepLinkConfigs enables fingerprinting. The request runs on MainThreadExecutor's async path
 * through the INetwork from ServiceRegistry, and parseResponse reports success or failure with
 * timing to DeepLinkMonitor.
 */
package platform.optional.share;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFingerprintManager {

    /**
     * Resolved once per instance through DeepLinkConfigs.serverUrl. It serves as the base for
     * buildRequestUrl and as the URL used when no builder is produced.
     */
    private final String requestUrl = DeepLinkConfigs.serverUrl("https://deeplink.example/api/get_deeplink_data");

    /**
     * Set to false by the first fetchSchemeOnce call, whether or not that call goes on to send a
     * request; every later call returns immediately.
     */
    private final AtomicBoolean notStarted = new AtomicBoolean(true);

    private static class InstanceHolder {
        private static DeviceFingerprintManager instance = new DeviceFingerprintManager();
    }

    private DeviceFingerprintManager() {
    }

    public static DeviceFingerprintManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * This check has a side effect. On a fresh install the first call writes the flag and returns
     * true, and calls after that return false while the flag stays stored. A null context returns
     * false without writing.
     */
    private boolean isFirstInstall(Context context) {
        if (context == null) {
            return false;
        }
        if (SharedPreferencesHelper.getInstance(context).getBoolean(ShareConstants.notFirstInstalledKey)) {
            return false;
        }
        SharedPreferencesHelper.getInstance(context).putBoolean(ShareConstants.notFirstInstalledKey, true);
        return true;
    }

    public void fetchSchemeOnce(final Context context, final String cbScheme) {
        // compareAndSet makes the claim atomic, so when two threads call at once only one
        // continues.
        boolean notStarted = this.notStarted.compareAndSet(true, false);
        if (!notStarted) {
            return;
        }
        // Order matters here. isFirstInstall runs first and records the install even when
        // fingerprinting is disabled, so turning it on afterwards sends no request for this
        // install.
        if (!isFirstInstall(context) || !DeepLinkConfigs.isFingerprintEnabled(context)) {
            return;
        }

        MainThreadExecutor.executeAsync(new Runnable() {
            @Override
            public void run() {
                DeepLinkDispatcher.dispatchClipboard(requestScheme(context, cbScheme), "");
            }
        });
    }

    /**
     * Returns an empty string when no INetwork is registered. Otherwise it sends a GET with an
     * empty header map and the cb scheme appended, and hands the raw response to parseResponse.
     */
    private String requestScheme(final Context context, final String cbScheme) {
        INetwork network = ServiceRegistry.resolve(INetwork.class);
        if (network == null) {
            return "";
        }
        String response = null;
        // Taken before the URL is built, so the reported duration covers both URL building and the
        // network call.
        long startTime = System.currentTimeMillis();
        try {
            Uri.Builder builder = buildRequestUrl(context);
            String url = "";
            if (builder != null) {
                builder.appendQueryParameter(ShareConstants.schemeKey, cbScheme);
                url = builder.toString();
            } else {
                url = requestUrl;
            }
            // A throw here leaves response null, which parseResponse reports as an empty response.
            response = network.get(url, new HashMap<String, String>(), true, 2000L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return parseResponse(response, startTime);
    }

    private String parseResponse(String response, long startTime) {
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(response)) {
            JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the response is empty");
            DeepLinkMonitor.reportFingerprint(ShareConstants.failCode, jsonObject, startTime);
            return "";
        }
        JSONObject result = null;
        try {
            result = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) {
            JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, "the response convert to JSONObject failed");
            DeepLinkMonitor.reportFingerprint(ShareConstants.failCode, jsonObject, startTime);
            return "";
        }
        int code = result.optInt("code");
        String deviceScheme = "";
        if (code == 0) {
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                deviceScheme = data.optString("scheme");
            }
            DeepLinkMonitor.reportFingerprint(ShareConstants.successCode, jsonObject, startTime);
        } else {
            String message = result.optString("message");
            JsonUtils.put(jsonObject, ShareConstants.errorMsgKey, message);
            DeepLinkMonitor.reportFingerprint(ShareConstants.failCode, jsonObject, startTime);
            DeepLinkLogger.logDebug("DeepLinkApi", "the request of device fingerprint is failed, the message is : " + message);
        }

        return deviceScheme;
    }

    /**
     * aid and did are added only when a depend object exists, and a null or empty device id is
     * sent as an empty value. os, brand and model are always added; screen size and network type
     * need a context. For example, a 1080 by 2340 display gives sw=1080 and sh=2340.
     */
    private Uri.Builder buildRequestUrl(Context context) {

        Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
        IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
        if (depend != null) {
            builder.appendQueryParameter(ShareConstants.aidKey, depend.getAppId());
            String deviceId = depend.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            builder.appendQueryParameter(ShareConstants.didKey, deviceId);
        }

        builder.appendQueryParameter("os", "android");
        builder.appendQueryParameter("db", Build.BRAND);
        builder.appendQueryParameter("dm", Build.MODEL);
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (wm != null) {
                display = wm.getDefaultDisplay();
            }
            if (display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int sw = metrics.widthPixels;
                int sh = metrics.heightPixels;
                builder.appendQueryParameter("sw", sw + "");
                builder.appendQueryParameter("sh", sh + "");
            }
            builder.appendQueryParameter("nw", getNetworkType(context));
        }
        return builder;
    }

    /**
     * A connected or connecting Wi-Fi network wins over any cellular type. Otherwise the telephony
     * network type maps to 2G, 3G, 4G or 5G, for example NETWORK_TYPE_LTE gives 4G. An unlisted
     * type, or no telephony service, gives UNKNOWN.
     */
    private String getNetworkType(Context context) {
        if (context == null) {
            return "UNKNOWN";
        }
        String netType = "UNKNOWN";
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo mWiFiNetworkInfo_ = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo_ != null) {
                NetworkInfo.State state = mWiFiNetworkInfo_.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        return "WIFI";
                    }
                }
            }
        }

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager != null) {
            int subType = tManager.getNetworkType();
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_GPRS: // = 1;
                case TelephonyManager.NETWORK_TYPE_EDGE: // = 2;
                case TelephonyManager.NETWORK_TYPE_CDMA: // = 4;
                case TelephonyManager.NETWORK_TYPE_1xRTT: // = 7;
                case TelephonyManager.NETWORK_TYPE_IDEN: // = 11;
                case 16:// GSM
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS: // = 3;
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // = 5;
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // = 6;
                case TelephonyManager.NETWORK_TYPE_HSDPA: // = 8;
                case TelephonyManager.NETWORK_TYPE_HSUPA: // = 9;
                case TelephonyManager.NETWORK_TYPE_HSPA: // = 10;
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // = 12;
                case TelephonyManager.NETWORK_TYPE_EHRPD: // = 14;
                case TelephonyManager.NETWORK_TYPE_HSPAP: // = 15;
                case 17:// TD_SCDMA
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE: // = 13;
                case 18:// IWLAN
                case 19:// LTE_CA
                    netType = "4G";
                    break;
                case 20:// NR
                    netType = "5G";
                    break;
                default:// UNKNOWN
                    netType = "UNKNOWN";
            }
        }
        return netType;
    }
}
