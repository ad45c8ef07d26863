package com.bytedance.ttgame.sdk.module.ui;

import android.content.Context;

import app.main.LanguageManager;

/** A screen of the SDK shown in the language the game set (the saved language), else the phone's. */
public class I18nBaseActivity extends BaseGameActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is applied at attach time, so a change shows only in screens created after
        // it.
        super.attachBaseContext(LanguageManager.applySavedLanguage(newBase));
    }
}
