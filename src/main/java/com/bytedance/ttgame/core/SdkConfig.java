package com.bytedance.ttgame.core;

import com.bytedance.ttgame.core.im.IMConfig;
import com.bytedance.ttgame.core.share.ShareConfig;

/**
 * The game's SDK configuration, read at init from the config file that ships in assets.
 */
public class SdkConfig {
    /**
     * Gson fills these by field name, so each name is a key of appConfig, and renaming one drops
     * that setting.
     */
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
    /** Adjust's app token and app secret (its id and four parts). */
    public String adjustToken;
    public long secretId;
    public long info1;
    public long info2;
    public long info3;
    public long info4;
    /** The share module's section; the share SDK starts only when it is there and enabled. */
    public ShareConfig shareConfig;
    /** The React Native pages' section (rnConfig); absent, RN runs the new flow and loads bundles at init. */
    public RnConfig rnConfig;
    /** The push module's section (pushConfig). */
    public com.bytedance.ttgame.module.push.api.PushConfig pushConfig;

    /**
     * Field initializers hold when a key is absent, so a missing bundleMode stays -1. The
     * snake-case names are the JSON keys.
     */
    public static class RnConfig {
        /** The old KV-driven flow instead of the new one. */
        public boolean old_version;
        /** The bundle mode until the server's config gives one; -1 unknown. */
        public int bundleMode = -1;
        /** 0 loads the bundles at init; else the game calls initBundlePackages. */
        public int loading_init;
        /** Whether an invitation code is read from the clipboard. */
        public boolean invite_on;
    }

    public String getChannelOp() {
        return channelOp;
    }

    /** The channel id of the pay server's goods (appConfig's payChannelOp), else the channel's own. */
    public String getPayChannelOp() {
        // An empty value counts as unset. payChannelOp "" falls back to channelOp, which may
        // itself be null.
        return payChannelOp == null || payChannelOp.isEmpty() ? channelOp : payChannelOp;
    }
}
