package com.bytedance.ttgame.module.crash.api;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.Map;

/** Crash reports of the game: tags and custom params kept, and sent with each reported crash. */
public interface ICrashService extends IService {
    /**
     * Keys already kept are overwritten. Tags and params stay until replaced and go with every
     * later report.
     */
    void addTags(Map<String, String> tags);

    void addCustomParams(Map<String, String> params);

    /** The scene the game is in, kept as a tag; empty when the scene has ended. */
    void addSceneTag(String scene);

    /**
     * Same as the five-argument form with empty filters and params.
     */
    void reportCrash(String reason, String name, String stack);

    void reportCrash(String reason, String name, String stack, Map<String, String> filters, Map<String, String> params);
}
