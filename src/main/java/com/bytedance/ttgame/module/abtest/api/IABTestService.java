package com.bytedance.ttgame.module.abtest.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The game's experiments: registered with their defaults, their values from the server's settings. */
public interface IABTestService extends IService {
    /**
     * In ABTestService a repeated key replaces its default, and every registration fetches the
     * settings again.
     */
    void registerExperiment(String key, String description, String owner, String defaultValue);

    /** The server's value of a registered experiment, its default until one has come; null when not registered. */
    String getExperimentValue(String key);

    void registerListener(ABSettingUpdateListener listener);
}
