/*
 * Answers each registered experiment from the last app settings the settings library delivered,
 * falling back to the default given at registration. The constructor sets up the named settings
 * manager with AbTestSettingsRequest and subscribes this service to its updates. Each update swaps
 * in the new settings and then tells every listener. The defaults map is guarded by this object's
 * lock, while the settings object is replaced whole through a volatile field.
 */
package com.bytedance.ttgame.module.abtest.impl;

import android.util.Log;

import com.bytedance.news.common.settings.IndividualManager;
import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.main.AbTestSettingsRequest;
import app.main.ContextHolder;
import app.main.SettingsUpdateListener;

/**
 * Keeps the registered experiments and their defaults; each registration fetches the settings
 * again (AbTestSettingsRequest through the settings library), and an experiment's value is the
 * one of its key in the last settings, else its default.
 */
public class ABTestService implements IABTestService, SettingsUpdateListener {
    private static final String TAG = "ABTestService";
    /**
     * The name of the settings manager that the constructor sets up and that registerExperiment
     * asks to update.
     */
    static final String SETTINGS_NAME = "abtest_settings";

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final List<ABSettingUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Taken once at construction, in whole seconds since the epoch; milliseconds are divided down
     * and the remainder dropped.
     */
    private final long createTime = System.currentTimeMillis() / 1000;
    private volatile JSONObject settings = new JSONObject();

    public ABTestService() {
        IndividualManager manager = IndividualManager.obtainManager(SETTINGS_NAME);
        manager.init(() -> new SettingsConfig.Builder().context(ContextHolder.getContext())
                .requestService(new AbTestSettingsRequest()).build());
        manager.registerListener(this, false);
    }

    public String getSdkOpenId() {
        return GameSdkConfig.getUniqueId();
    }

    /** When this service started, in seconds. */
    public long getCreateTime() {
        return createTime;
    }

    public synchronized List<String> getExperimentKeys() {
        // Returns a copy in registration order, so callers such as UpdateSettingsApi can join the
        // keys without holding this lock.
        return new ArrayList<>(defaults.keySet());
    }

    @Override
    public void registerExperiment(String key, String description, String owner, String defaultValue) {
        synchronized (this) {
            // Registering a key again replaces its default but keeps its place in the key order.
            defaults.put(key, defaultValue);
        }
        // Called outside the lock, and on every registration, so registering three experiments
        // asks for three updates.
        IndividualManager.obtainManager(SETTINGS_NAME).updateSettings(true);
    }

    @Override
    public String getExperimentValue(String key) {
        String defaultValue;
        synchronized (this) {
            // Uses containsKey rather than a null check, so a key registered with a null default
            // still counts as registered.
            if (!defaults.containsKey(key)) {
                Log.w(TAG, "experiment " + key + " is not registered");
                return null;
            }
            defaultValue = defaults.get(key);
        }
        // Read once into a local, so an update arriving between has and optString cannot swap the
        // object under this lookup.
        JSONObject current = settings;
        return current.has(key) ? current.optString(key) : defaultValue;
    }

    @Override
    public void registerListener(ABSettingUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onSettingsUpdated(SettingsData settingsData) {
        // An update without app settings keeps the last ones, but the listeners are still told.
        if (settingsData.getAppSettings() != null) {
            settings = settingsData.getAppSettings();
        }
        // The copy-on-write list iterates a snapshot, so a listener added during this loop is
        // first called on the next update.
        for (ABSettingUpdateListener listener : listeners) {
            listener.onSettingUpdate();
        }
    }
}
