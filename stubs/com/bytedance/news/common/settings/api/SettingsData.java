// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

/** The settings of one answer: the app's settings object (the user's, which callers pass as null, are not kept). */
public class SettingsData {
    private final JSONObject appSettings;

    public SettingsData(JSONObject appSettings, JSONObject userSettings) {
        this.appSettings = appSettings;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    /** The answer's token, its "token" setting; empty when it has none. */
    public String getToken() {
        return appSettings == null ? "" : appSettings.optString("token");
    }
}
