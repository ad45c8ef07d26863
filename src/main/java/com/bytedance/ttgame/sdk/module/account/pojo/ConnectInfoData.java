package com.bytedance.ttgame.sdk.module.account.pojo;

import java.io.Serializable;

/** A platform account bound to the user, as the server sends it and user_info keeps it. */
public class ConnectInfoData implements Serializable {
    public int user_type;
    /**
     * TTUserInfo.setConnectInfos copies puid into TTBindInfo.userId.
     */
    public long puid;
    public String nickname;
    public String avatar_url;
}
