// A small working replacement for the maker's network library, written from the project's callers.
package com.bytedance.ttnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the network library's settings. The server host comes from the system property
 * gsdk.server.url (a base URL such as http://127.0.0.1:PORT); without it there is no host.
 */
public class TTNetInit {
    private static final String TAG = "TTNetInit";
    private static final Depend DEPEND = new Depend();

    public static Depend getTTNetDepend() {
        return DEPEND;
    }

    public static void monitorLogSend(String logType, JSONObject detail) {
        Logger.d(TAG, "monitor " + logType + ": " + detail);
    }

    /** Plain-http API requests are let through. */
    public static boolean apiHttpInterceptEnabled() {
        return false;
    }

    /**
     * What the network library asks of the app: hosts, stored config values and log hooks. The
     * method names are the ones its callers use.
     */
    public static class Depend {
        private static final String PREFS = "ttnet_depend";
        private volatile Context context;

        /** Host-to-domain mapping to start from: none. */
        public Map<String, String> JU() {
            return new HashMap<>();
        }

        /** The API host (host:port, no scheme) from the setting, or "" without one. */
        public String JV() {
            String base = System.getProperty("gsdk.server.url");
            if (base == null || base.isEmpty()) {
                return "";
            }
            URI uri = URI.create(base);
            return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        }

        /** Hosts to fetch the network config from: the API host, if there is one. */
        public String[] JQ() {
            String host = JV();
            return host.isEmpty() ? new String[0] : new String[]{host};
        }

        /** Whether a local config overrides the fetched one in debug mode: no. */
        public boolean JO() {
            return false;
        }

        /** Reads a stored int config value. */
        public int f(Context context, String key, int defaultValue) {
            remember(context);
            if (context == null) {
                return defaultValue;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Object value = prefs.getAll().get(key);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }

        /** Stores config values (ints, longs, booleans, strings; others as their text). */
        public void b(Context context, Map<String, ?> values) {
            remember(context);
            if (context == null || values == null) {
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value != null) {
                    editor.putString(entry.getKey(), value.toString());
                }
            }
            editor.apply();
        }

        /** Reports the outcome of a network config fetch. */
        public void j(Context context, JSONObject detail) {
            remember(context);
            Logger.d(TAG, "config fetch: " + detail);
        }

        /** Reports one monitor event. */
        public void a(Context context, String event, String key, JSONObject detail) {
            remember(context);
            Logger.d(TAG, event + " " + key + ": " + detail);
        }

        /** The device's location for the config request: none is known here. */
        public Address de(Context context) {
            remember(context);
            return null;
        }

        public String getAppId() {
            return "";
        }

        /** The last context the library was given, or null before any. */
        public Context getContext() {
            return context;
        }

        private void remember(Context context) {
            if (context != null) {
                this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
        }
    }
}
