/*
 * Reads the active network from the ConnectivityManager and reports whether it is connected and
 * what kind it is, grading mobile networks by their radio subtype into 2G, 3G and 4G. It also
 * builds a URL-encoded query string from name/value pairs. Both network methods go through
 * activeNetwork, so a null context, a missing service and no active network all count as no
 * network. Nothing is kept between calls; each call asks the system again.
 */
package app.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Whether the phone has a network, and of which kind. */
public final class NetworkUtils {
    /** The kind of the active network. */
    public enum NetworkType {
        /**
         * NONE means no connected network; MOBILE covers mobile subtypes that getNetworkType does
         * not grade and also any connected type that is neither Wi-Fi nor mobile.
         */
        NONE, MOBILE, MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI
    }

    private NetworkUtils() {
    }

    /**
     * Returns null for a null context, a missing connectivity service or no active network;
     * callers treat each of these the same as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active without being connected yet, so a non-null info alone does not
        // count as available.
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, is reported as
        // plain MOBILE, not NONE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        // The subtype picks the generation: for example, an LTE connection gives MOBILE_4G and
        // HSPA+ (HSPAP) gives MOBILE_3G, while any subtype not listed falls to the default and
        // gives plain MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.MOBILE_3G;
            default:
                return NetworkType.MOBILE;
        }
    }

    /** The pairs as a URL query (name=value&...), each part encoded in the given charset. */
    public static String format(java.util.List<android.util.Pair<String, String>> params, String encoding) {
        // Example: the pairs (a, "x y") and (b, null) with "UTF-8" give "a=x+y&b=", because
        // URLEncoder writes a space as '+' and a null value is encoded as an empty string; an
        // empty list gives "".
        StringBuilder query = new StringBuilder();
        try {
            for (android.util.Pair<String, String> param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(java.net.URLEncoder.encode(param.first, encoding)).append('=')
                        .append(java.net.URLEncoder.encode(param.second == null ? "" : param.second, encoding));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // An unknown charset name surfaces as an unchecked IllegalArgumentException that wraps
            // the original exception.
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }
}
