package com.bytedance.ttgame.rocketapi.account;

/** A login's result for the game: code 0 with the user, or the error code and message. */
public class UserInfoResult {
    public int code;
    public String message;
    /**
     * Null unless set; per the class, it carries the user only for code 0.
     */
    public UserInfo data;
}
