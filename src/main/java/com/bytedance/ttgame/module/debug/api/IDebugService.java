package com.bytedance.ttgame.module.debug.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * The debug module: its float icon and switch panel, and the flags the SDK reads (DebugModeManager,
 * RNService reach it by reflection).
 */
public interface IDebugService extends IService {
    /**
     * Other methods call init themselves with the SDK's app context when it hasn't been called.
     */
    void init(Context context);

    boolean isBoeActive();

    boolean isSandBoxActive();

    boolean isRnActive();

    void startBOE();

    void stopBOE();

    /**
     * May be called from any thread.
     */
    void showDebugFloatIcon(boolean show);
}
