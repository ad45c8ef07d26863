package app.main;

/** The share SDK's platforms, each with the channel name it is known by outside. */
public enum SharePlatformType implements ShareTarget2 {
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
    /**
     * These three are built without platform setup.
     */
    SYSTEM("system"),
    COPY_LINK("copy_link"),
    SMS("sms"),
    DINGDING("dingding"),
    IMAGE_SHARE("image_share"),
    TOUTIAO("toutiao");

    /**
     * Sent as "channel" in logs and in the share info request.
     */
    private final String channelName;

    SharePlatformType(String channelName) {
        this.channelName = channelName;
    }

    public static String getChannelName(SharePlatformType type) {
        // A null type gives null.
        return type == null ? null : type.channelName;
    }

    /** The platform of a channel name; null for none or an unknown one. */
    public static SharePlatformType fromChannel(String channel) {
        for (SharePlatformType type : values()) {
            // A null channel matches nothing, so it gives null.
            if (type.channelName.equals(channel)) {
                return type;
            }
        }
        return null;
    }
}
