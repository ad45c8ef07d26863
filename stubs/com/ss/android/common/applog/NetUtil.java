// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The common request parameters: the registered ids, the app's id, name, channel and version, and the
 * OS. With purify the fields that describe the device itself (openudid, model, brand) are left out.
 */
public class NetUtil {

    public static void putCommonParams(Map<String, String> params, boolean purify) {
        if (params == null) {
            return;
        }
        put(params, "device_id", AppLog.getServerDeviceId());
        put(params, "iid", AppLog.getInstallId());
        TeaConfig config = AppLog.config();
        if (config != null && config.appInfo != null) {
            try {
                put(params, "aid", String.valueOf(config.appInfo.getSdkAppId()));
                put(params, "app_name", config.appInfo.getAppName());
                put(params, "channel", config.appInfo.getChannel());
                put(params, "version_name", config.appInfo.getVersion());
                put(params, "version_code", String.valueOf(config.appInfo.getVersionCode()));
            } catch (RuntimeException e) {
                // App info that is not ready yet leaves these fields out.
            }
        }
        put(params, "device_platform", "android");
        put(params, "os_version", Build.VERSION.RELEASE);
        put(params, "language", Locale.getDefault().getLanguage());
        if (!purify) {
            Map<String, String> ssids = new LinkedHashMap<>();
            AppLog.getSSIDs(ssids);
            put(params, "openudid", ssids.get("openudid"));
            put(params, "device_type", Build.MODEL);
            put(params, "device_brand", Build.BRAND);
        }
    }

    /** Appends each common parameter the URL's query does not have yet. */
    static String appendCommonParams(String url, boolean purify) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<>();
        putCommonParams(params, purify);
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (hasQuery && (url.contains("?" + key + "=") || url.contains("&" + key + "="))) {
                continue;
            }
            sb.append(hasQuery ? '&' : '?').append(encode(key)).append('=').append(encode(entry.getValue()));
            hasQuery = true;
        }
        return sb.toString();
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
