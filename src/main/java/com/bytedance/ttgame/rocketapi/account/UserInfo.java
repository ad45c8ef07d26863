package com.bytedance.ttgame.rocketapi.account;

/** The logged-in user as the game sees it: the SDK's access token and the account's details. */
public class UserInfo {
    /**
     * This token is held apart from extraData's own token field, and the two are set separately.
     */
    private String token;
    private ExtraData extraData;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }
}
