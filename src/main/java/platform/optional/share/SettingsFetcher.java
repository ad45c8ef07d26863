package platform.optional.share;

import android.net.Uri;

import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork;

import org.json.JSONObject;

import java.util.HashMap;

/** Fetches the deep-link settings for the app and device and hands them to SettingsUpdater. */
public class SettingsFetcher {
    /** Where the deep-link settings are asked for (the tree names no path). */
    private static final String SETTINGS_URL = "https://deeplink.example/api/deeplink/settings";

    private SettingsFetcher() {
    }

    /** On a failure the queued links are still taken, with the hosts the app gives. */
    public static void fetchSettings() {
        // Without a network or a depend no request is made, and the queued links are handled at
        // once.
        INetwork network = ServiceRegistry.resolve(INetwork.class);
        IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
        JSONObject data = null;
        if (network != null && depend != null) {
            try {
                String url = Uri.parse(DeepLinkConfigs.serverUrl(SETTINGS_URL)).buildUpon()
                        .appendQueryParameter("aid", String.valueOf(depend.getAppId()))
                        .appendQueryParameter("device_id", String.valueOf(depend.getDeviceId())).toString();
                // The settings sit under the response's "data" object. A body without it leaves
                // data null, which is handled like a failure.
                data = new JSONObject(network.get(url, new HashMap<String, String>(), true, 2000L)).optJSONObject("data");
            } catch (Throwable e) {
                DeepLinkLogger.logError("DeepLinkApi", "fetching the settings failed", e);
            }
        }
        if (data != null) {
            SettingsUpdater.applySettings(data);
        } else {
            // Without settings the queued links are still processed, so they are not left waiting.
            PendingUriCache.processPendingLinks();
        }
    }
}
