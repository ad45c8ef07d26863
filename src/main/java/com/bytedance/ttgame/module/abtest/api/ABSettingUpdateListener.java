package com.bytedance.ttgame.module.abtest.api;

/** Told when new experiment values have come from the server. */
public interface ABSettingUpdateListener {
    /**
     * Called on every settings update, even one that carried no app settings.
     */
    void onSettingUpdate();
}
