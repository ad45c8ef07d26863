/*
 * Declares an SDK component that returns account settings as a string, takes updated settings as
 * JSON, and exposes three JSON configuration sections.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public interface SettingsConfig extends SdkComponent {

    String getAccountSettingsConfig();

    void updateSettings(final JSONObject settings);

    JSONObject getOnekeyLoginConfig();
    JSONObject getLoginInfoConfig();
    JSONObject getThirdPartyConfig();
}
