package com.bytedance.ttgame.core;

import com.bytedance.ttgame.framework.module.spi.IService;

/** What the engine tells the modules about the running SDK. */
public interface ISdkEngineService extends IService {
    /** The language the SDK now shows, e.g. "en" or "zh-Hans". */
    String getLanguage();
}
