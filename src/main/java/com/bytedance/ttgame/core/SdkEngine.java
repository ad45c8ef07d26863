package com.bytedance.ttgame.core;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.LanguageManager;

/** The SDK's entry: its init, its module services and its language. */
public class SdkEngine {
    /**
     * This singleton is created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final SdkEngine INSTANCE = new SdkEngine();

    public static SdkEngine getInstance() {
        return INSTANCE;
    }

    /** The result comes on the main thread: code 0 with the device id, else an error code. */
    public void init(Context context, SdkConfig config, ICallback<SdkEngineCallback> callback) {
        SdkCoreData.getInstance().init(context, config, callback);
    }

    /** The module's service, or null when the module is not in the build. */
    public <T> T getComponent(Class<T> cls) {
        // Services come from ServiceManager's registry, and nothing is created here.
        return ServiceManager.get().getService(cls);
    }

    public void changeLanguage(Context context, String language) {
        LanguageManager.wrapContextForLanguage(context, language);
    }
}
