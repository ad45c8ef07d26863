package com.bytedance.ttgame.module.redpacket;

import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import timber.log.Timber;

/** The table's red packet service: relates the red packets to the account that has just signed in (its open id). */
public class RedPacketService implements IRedPacketService {
    private String relatedOpenId;

    @Override
    public void relateRedPacket() {
        // Each call replaces the id with the current unique id. Here the value is only logged.
        relatedOpenId = GameSdkConfig.getUniqueId();
        Timber.tag("RedPacketService").d("red packets related to %s", relatedOpenId);
    }
}
