package com.bytedance.ttgame.module.share.api.panel;

import com.bytedance.ttgame.module.share.api.TTPanelItemType;

/** The channels a share can go to, each with the channel name the logs and the share SDK use. */
public enum TTShareItemType implements TTPanelItemType {
    QZONE("qzone"),
    QQ("qq"),
    WX("weixin"),
    WX_TIMELINE("weixin_moments"),
    WEIBO("weibo"),
    DOUYIN("douyin"),
    DOUYIN_IM("douyin_im"),
    FACEBOOK("facebook"),
    MESSENGER("messenger"),
    INSTAGRAM("instagram"),
    WHATSAPP("whatsapp"),
    LINE("line"),
    KAKAO("kakao"),
    TIKTOK("tiktok"),
    TWITTER("twitter"),
    SNAPCHAT("snapchat"),
    SYSTEM("system"),
    COPY_LINK("copy_link"),
    DINGDING("dingding"),
    IMAGE_SHARE("image_share"),
    TOUTIAO("toutiao");

    /**
     * The channel string, not the constant's name, is what getChannel hands out; renaming a
     * constant keeps it, but editing a string changes it.
     */
    private final String channel;

    TTShareItemType(String channel) {
        this.channel = channel;
    }

    /** The channel name of a type; null for none. */
    public static String getChannel(TTShareItemType type) {
        // A null type gives null rather than a NullPointerException; getChannel(WX_TIMELINE) gives
        // "weixin_moments".
        return type == null ? null : type.channel;
    }
}
