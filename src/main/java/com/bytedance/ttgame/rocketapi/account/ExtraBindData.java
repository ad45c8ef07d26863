package com.bytedance.ttgame.rocketapi.account;

/** A platform account bound to the user. */
public class ExtraBindData {
    /**
     * Primitive fields read 0 until set; the string fields read null.
     */
    public int user_type;
    public long userId;
    public String nickname;
    public String avatar_url;
}
