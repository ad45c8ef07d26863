package com.bytedance.ttgame.rocketapi.account;

/** A login's result on a poor network, with the SDK open id of the cached user. */
public class PeerNetworkUserInfoResult extends UserInfoResult {
    /**
     * Sits beside the inherited code, message and data fields.
     */
    public String sdkOpenId;
}
