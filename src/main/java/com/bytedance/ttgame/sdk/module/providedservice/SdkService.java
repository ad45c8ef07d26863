/*
 * Answers the engine's language question with whatever code LanguageManager holds at the moment of
 * each call.
 */
package com.bytedance.ttgame.sdk.module.providedservice;

import com.bytedance.ttgame.core.ISdkEngineService;

import app.main.LanguageManager;

/** The engine's service for the modules. */
public class SdkService implements ISdkEngineService {
    @Override
    public String getLanguage() {
        return LanguageManager.getCurrentLanguageCode();
    }
}
