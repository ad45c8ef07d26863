package com.bytedance.ttgame.module.crash.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The crash reporting service, with the member that the GPM monitor calls. */
public interface ICrashService extends IService {
    /** Tags the crash reports that follow with the game scene; "" clears the tag. */
    void addSceneTag(String sceneTag);
}
