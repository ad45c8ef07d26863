// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

/** The settings of one answer: the app's settings object and the user's (may be null). */
public class SettingsData {
    private final JSONObject appSettings;
    private final JSONObject userSettings;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
        this.userSettings = userSettings;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    public JSONObject getUserSettings() {
        return userSettings;
    }

    /** The answer's token, its "token" setting; empty when it has none. */
    public String getToken() {
        return appSettings == null ? "" : appSettings.optString("token");
    }
}
