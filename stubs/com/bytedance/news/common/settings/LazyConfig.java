// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings;

/** Builds the settings config when the manager first needs it. */
public interface LazyConfig {
    SettingsConfig create();
}
