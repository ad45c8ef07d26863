// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.SettingsData;

/**
 * A settings interface; its implementation, the class named like it with "$$Impl" added, takes a
 * storage and is given each new answer (null: reload from what was kept).
 */
public interface ISettings {
    void updateSettings(SettingsData settings);
}
