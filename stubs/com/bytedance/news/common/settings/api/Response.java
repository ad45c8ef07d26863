// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

/** One answer of a RequestService. */
public class Response {
    public boolean success;
    public SettingsData settingsData;
    public JSONObject vidInfo;
}
