package app.main;

import com.bytedance.news.common.settings.api.SettingsData;

/** Told each new answer of a settings manager that it is registered with. */
public interface SettingsUpdateListener {
    void onSettingsUpdated(SettingsData settingsData);
}
