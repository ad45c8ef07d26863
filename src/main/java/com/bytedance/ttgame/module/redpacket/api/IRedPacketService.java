package com.bytedance.ttgame.module.redpacket.api;

import com.bytedance.ttgame.framework.module.spi.IService;

/** Red packets of the signed-in account; each login success relates them to the new account. */
public interface IRedPacketService extends IService {
    /**
     * Called after each login success, so the red packets follow the newly signed-in account.
     */
    void relateRedPacket();
}
