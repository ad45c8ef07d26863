/*
 * Settings contract exposing the stored settings text, bound to key "Gsdk_settings" and storage
 * "gsdk_settings".
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.main.SettingsDef;

@SettingsDef(key = "Gsdk_settings", storageName = "gsdk_settings")
public interface SDKSettings extends ISettings {
    public String getValue();
}
