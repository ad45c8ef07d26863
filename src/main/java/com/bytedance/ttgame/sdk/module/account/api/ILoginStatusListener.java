package com.bytedance.ttgame.sdk.module.account.api;

/** Told of each login that the account module finishes. */
public interface ILoginStatusListener {
    /**
     * Receives both the user and the result of the login that has just finished.
     */
    void onLogin(TTUserInfo userInfo, TTUserInfoResult result);
}
