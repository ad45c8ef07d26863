package platform.optional.share;

import android.content.Context;

import java.util.List;

/** The deep-link settings as SettingsUpdater stored them, with their defaults. */
public class DeepLinkConfigs {
    /**
     * Only static members; never instantiated.
     */
    private DeepLinkConfigs() {
    }

    /** The app-link hosts the settings name (deeplink_domains); null when they name none. */
    public static List<String> getHostList(Context context) {
        return SettingsStore.getStringList(context, "deeplink_domains", null);
    }

    /** The patterns of invitation codes in clipboard text (deeplink_fission_patterns). */
    public static List<String> getPatterns(Context context) {
        return SettingsStore.getStringList(context, "deeplink_fission_patterns", null);
    }

    /**
     * Defaults to false, so the clipboard is read unless the settings forbid it.
     */
    public static boolean isClipboardReadForbidden(Context context) {
        return SettingsStore.getBoolean(context, "deeplink_forbid_check_clipboard", false);
    }

    /**
     * Defaults to true, so it is on unless the settings turn it off.
     */
    public static boolean isFingerprintEnabled(Context context) {
        return SettingsStore.getBoolean(context, "deeplink_device_fingerprint_ab", true);
    }

    /**
     * Defaults to true, so it is on unless the settings turn it off.
     */
    public static boolean isMonitorEnabled(Context context) {
        return SettingsStore.getBoolean(context, "enable_sdk_monitor", true);
    }

    /**
     * Falls back to 60000 when deeplink_timeout is not stored.
     */
    public static int getTimeout(Context context) {
        return SettingsStore.getInt(context, "deeplink_timeout", 60000);
    }

    /** The URL on the host that the gsdk.server.url setting names, where it is set; else the URL as given. */
    public static String serverUrl(String url) {
        String server = System.getProperty("gsdk.server.url");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + url.substring(path);
    }
}
