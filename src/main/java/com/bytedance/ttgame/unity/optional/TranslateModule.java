package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.GameApplication;

/**
 * The translate module that OptionalModuleCompat registers. The tree gives it no service call or
 * callName (voice translation is VoiceModule's requestTranslate): it is its constructor only.
 */
public class TranslateModule implements BaseModule {
    /**
     * This is kept from registration, and no method of this module reads it.
     */
    private final GameApplication mApplication;

    public TranslateModule(GameApplication application) {
        mApplication = application;
    }
}
