package com.bytedance.ttgame.core;

import com.bytedance.ttgame.core.im.IMConfig;

/**
 * The game's SDK configuration, read at init from the config file that ships in assets.
 */
public class SdkConfig {
    public String appId;
    public String appName;
    public String packageName;
    public String channel;
    public String channel_data;
    public String channelOp;
    public String payChannelOp;
    /** 10 for region one, 20 for region two. */
    public int serverRegion;
    public boolean mIsBoe;
    public boolean mIsSandBox;
    public boolean mIsDebug;
    public boolean mUsePacketChannel;
    /** Milliseconds the init may take; 0 means the default. */
    public Long gsdkInitTimeout = 0L;
    public String mainActivityName;
    public int updateVersionCode;
    public boolean isNeedVisitor;
    public boolean cleanApp;
    public String feedbackUrl;
    public IMConfig imConfig;

    public String getChannelOp() {
        return channelOp;
    }

    /** The channel id of the pay server's goods (appConfig's payChannelOp), else the channel's own. */
    public String getPayChannelOp() {
        return payChannelOp == null || payChannelOp.isEmpty() ? channelOp : payChannelOp;
    }
}
