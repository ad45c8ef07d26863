/*
 * Keeps the SDK's settings as a JSON string in a key-value store. updateSettings writes the
 * app-settings JSON under "gsdk_settings" and the ASR token into preferences, and getValue reads
 * that string back. When updateSettings gets null settings, it falls back to the cached settings
 * data only if the stored version differs from VERSION or the "asr_cluster" flag check passes.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import app.main.ContextHolder;
import app.main.ExposedManager;
import app.main.InstanceCreator;
import app.main.ServiceLocator;
import app.main.SettingsCache;
import app.main.SettingsPreferences;
import app.main.SettingsStorage;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SDKSettings$$Impl implements SDKSettings {
    /**
     * Compared with the int kept in preferences. A mismatch reloads from the cache and then
     * overwrites the stored value, so the reload happens once for each change of this constant.
     */
    private static final int VERSION = -704114513;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<String, Object>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<String, Object>();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<String, Object>();
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> clz) {
            return null;
        }
    };
    private SettingsStorage mStorage;

    private ExposedManager mExposedManager;

    private IEnsure iEnsure;

    /**
     * Storage may be null; both methods then skip storage access.
     */
    public SDKSettings$$Impl(SettingsStorage storage) {
        mStorage = storage;
        mExposedManager = ExposedManager.getInstance(ContextHolder.getContext());
        iEnsure = ServiceLocator.getService(IEnsure.class);
    }

    /**
     * Returns an empty string when storage is null or has no "gsdk_settings" key; otherwise
     * returns the stored JSON text.
     */
    public String getValue() {
        String localValue = "";

        if (mStorage != null && mStorage.contains("gsdk_settings")) {
            localValue = mStorage.getString("gsdk_settings");
        }

        return localValue;
    }

    @Override
    public void updateSettings(SettingsData settings) {
        SettingsPreferences preferences = SettingsPreferences.getInstance(ContextHolder.getContext());

        // Do check version and update
        if (settings == null) {
            // VERSION is stored before the cache is read, so the next null call goes to the flag
            // check instead of reloading again.
            if (VERSION != preferences.getInt("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings")) {
                preferences.putInt("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings", VERSION);
                settings = SettingsCache.getInstance(ContextHolder.getContext()).getSettingsData("gsdk_settings");
            } else if (preferences.checkFlag("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings",
                    "asr_cluster")) {
                settings = SettingsCache.getInstance(ContextHolder.getContext()).getSettingsData("gsdk_settings");
            }
        }

        // Store the app settings json
        if (settings != null && mStorage != null) {
            JSONObject appSettings = settings.getAppSettings();

            // A null app-settings object leaves the stored JSON unchanged, but apply() and the
            // token write still run.
            if (appSettings != null) {
                mStorage.putString("gsdk_settings", appSettings.toString());
            }

            mStorage.apply();

            // Update Asr token
            preferences.putString("Gsdk_asr_com.bytedance.ttgame.module.asr.ASRSettings", settings.getToken());
        }
    }
}
