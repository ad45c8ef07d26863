package com.bytedance.ttgame.module.push.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The push module: its library starts at the SDK's init; the game hears each push through a callback. */
public interface IPushService extends IService {
    /**
     * Each added callback hears every later push message.
     */
    void addPushCallback(IPushCallback callback);
}
