package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.GameApplication;

/**
 * The UDP module that OptionalModuleCompat registers. The tree gives it no service (IUdpService is
 * in no file) and no callName: it is its constructor only.
 */
public class UdpModule implements BaseModule {
    /**
     * This is kept from registration, and nothing in this module reads it.
     */
    private final GameApplication mApplication;

    public UdpModule(GameApplication application) {
        mApplication = application;
    }
}
