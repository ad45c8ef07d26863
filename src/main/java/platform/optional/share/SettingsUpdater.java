/*
 * Applies server settings and keeps them refreshing. applySettings publishes the clipboard flag,
 * saves the values through SettingsStore, schedules the next refresh on a main-looper handler, and
 * processes pending links. When the delayed message fires, updateSettingsAsync hands
 * SettingsFetcher.fetchSettings to MainThreadExecutor.
 */
package platform.optional.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingsUpdater {
    private static final String TAG = "g.optional.share.bh";
    private static final Handler handler = new SettingsHandler();
    /**
     * Acts only on what 37 with the settings id as obj, which is the message applySettings
     * schedules.
     */
    static class SettingsHandler extends Handler {
        SettingsHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 37
                    && msg.obj instanceof String) {
                if ("deep_link_settings_id".equals(msg.obj.toString())) {
                    IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
                    if (depend != null) {
                        depend.logD(TAG, "updating settings regularly");
                    }
                    SettingsUpdater.updateSettingsAsync();
                }
            }
        }
    }

    static void updateSettingsAsync() {
        DeepLinkApi.getDeepLinkDepend().logD(TAG, "start to update Settings");
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SettingsFetcher.fetchSettings();
            }
        });
    }

    /**
     * data must not be null, since it is read at once, unlike in saveSettings.
     */
    static void applySettings(JSONObject data) {
        long interval = data.optLong("update_settings_interval", 3600L);
        boolean forbidFlag = data.optBoolean("deeplink_forbid_check_clipboard", false);
        DeepLinkApi.setForbidCheckClipboard(forbidFlag);
        saveSettings(DeepLinkApi.getApplication(), data);
        // Dropping the pending refresh first keeps a single timer. The same string literal is used
        // as obj here and below, so the earlier message matches.
        handler.removeMessages(37, "deep_link_settings_id");
        Message msg = Message.obtain();
        msg.obj = "deep_link_settings_id";
        msg.what = 37;
        // interval is in seconds
        handler.sendMessageDelayed(msg, interval * 1000L);
        PendingUriCache.processPendingLinks();
    }

    /**
     * Fields missing from the server JSON are written with their defaults; for example, no
     * deeplink_timeout stores 60000. Missing domain or pattern arrays leave whatever was stored
     * before. Arrays are kept as JSON text, the form SettingsStore.getStringList reads.
     */
    private static void saveSettings(Context context, JSONObject settings) {
        if (context == null || settings == null) return;
        int engineTimeout = settings.optInt("deeplink_timeout", 60000);
        long updateInterval = settings.optLong("update_settings_interval", 3600L);
        boolean forbidCheckClipboard = settings.optBoolean("deeplink_forbid_check_clipboard", false);
        boolean enableSdkMonitor = settings.optBoolean("enable_sdk_monitor", true);
        boolean enableAttritionFingerprint = settings.optBoolean("deeplink_device_fingerprint_ab", true);
        JSONArray fissionHosts = settings.optJSONArray("deeplink_domains");
        JSONArray fissionPatterns = settings.optJSONArray("deeplink_fission_patterns");

        SettingsStore.putInt(context, "deeplink_timeout", engineTimeout);
        SettingsStore.putLong(context, "update_settings_interval", updateInterval);
        SettingsStore.putBoolean(context, "deeplink_forbid_check_clipboard", forbidCheckClipboard);
        SettingsStore.putBoolean(context, "enable_sdk_monitor", enableSdkMonitor);
        SettingsStore.putBoolean(context, "deeplink_device_fingerprint_ab", enableAttritionFingerprint);
        if (fissionHosts != null) {
            SettingsStore.putString(context, "deeplink_domains", fissionHosts.toString());
        }
        if (fissionPatterns != null) {
            SettingsStore.putString(context, "deeplink_fission_patterns", fissionPatterns.toString());
        }
    }
}
