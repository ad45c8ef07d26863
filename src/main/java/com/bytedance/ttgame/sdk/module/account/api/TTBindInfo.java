package com.bytedance.ttgame.sdk.module.account.api;

/** A platform account bound to the user. */
public class TTBindInfo {
    public int user_type;
    /**
     * Holds the platform's puid, copied in by TTUserInfo.setConnectInfos.
     */
    public long userId;
    public String nickname;
    public String avatar_url;
}
