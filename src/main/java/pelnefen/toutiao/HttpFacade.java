/*
 * Tags each request with a fixed SDK version and, once setDeviceId has given a non-empty id, the
 * device id, then forwards it to the installed HttpClient, which setPipoHttpClient must supply
 * before any call.
 */
package pelnefen.toutiao;

import android.text.TextUtils;

import java.util.Map;

/**
 * Facade 模式
 */
public final class HttpFacade {
    private static HttpClient httpClient;
    private static String deviceId;

    public static void setPipoHttpClient(HttpClient client) {
        httpClient = client;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void get(String url, HttpCallback httpCallback) {
        // Appended with '&', so url should already hold a query string.
        url += "&pipo_sdk_version=0.3.0-alpha.1";
        if (!TextUtils.isEmpty(deviceId)) {
            url += "&device_id=" + deviceId;
        }
        httpClient.get(url, httpCallback);
    }

    public static void post(String url, Map<String, String> params, HttpCallback httpCallback) {
        params.put("pipo_sdk_version", "0.3.0-alpha.1");
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }
        httpClient.post(url, params, httpCallback);
    }
}
