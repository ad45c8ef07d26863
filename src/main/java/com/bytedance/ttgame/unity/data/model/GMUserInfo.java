/*
 * Mutable account record with chained setters that each return the same instance. The only setter
 * that transforms its input is setConnectInfos, which turns bound-account data from the account
 * API into this package's own GMConnectInfo entries.
 */
package com.bytedance.ttgame.unity.data.model;

import com.bytedance.ttgame.rocketapi.account.ExtraBindData;

import java.util.ArrayList;
import java.util.List;

public class GMUserInfo {
    public boolean isGuest() {
        return isGuest;
    }

    public GMUserInfo setGuest(boolean guest) {
        isGuest = guest;
        return this;
    }

    private boolean isGuest;
    private String userId;
    private String channel;
    private String channelId;
    private List<GMConnectInfo> connectInfos;
    private String conflictUserId;

    public int getUserType() {
        return userType;
    }

    public GMUserInfo setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    private int userType;

    public boolean isVerified() {
        return isVerified;
    }

    public GMUserInfo setVerified(boolean verified) {
        isVerified = verified;
        return this;
    }

    private boolean isVerified;

    public String getUserId() {
        return userId;
    }

    public GMUserInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public GMUserInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public GMUserInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public List<GMConnectInfo> getConnectInfos() {
        return connectInfos;
    }

    /**
     * Builds a fresh list from the given bind data rather than keeping the caller's list. Each
     * ExtraBindData entry becomes one GMConnectInfo in the same order, so later changes to the
     * source list do not show up here.
     */
    public GMUserInfo setConnectInfos(List<ExtraBindData> connectInfos) {
        // Null and empty input both leave the field null, never an empty list, so callers of
        // getConnectInfos must check for null.
        if(connectInfos == null || connectInfos.isEmpty()) {
            this.connectInfos = null;
        } else {
            this.connectInfos = new ArrayList<>();
            for(int i = 0; i < connectInfos.size(); i++) {
                GMConnectInfo connectInfo = new GMConnectInfo();
                connectInfo.user_type = connectInfos.get(i).user_type;
                // The source field userId is stored under the name puid, so consumers of
                // GMConnectInfo see the bound account's id only as puid.
                connectInfo.puid = connectInfos.get(i).userId;
                connectInfo.avatar_url = connectInfos.get(i).avatar_url;
                connectInfo.nickname = connectInfos.get(i).nickname;
                this.connectInfos.add(connectInfo);
            }
        }

        return this;
    }

    public String getConflictUserId() {
        return conflictUserId;
    }

    public GMUserInfo setConflictUserId(String conflictUserId) {
        this.conflictUserId = conflictUserId;
        return this;
    }

    /**
     * Per-binding entry filled only by setConnectInfos, holding the user type, account id, avatar
     * link and nickname of one bound account.
     */
    public static class GMConnectInfo{
        public int user_type;
        public long puid;
        public String avatar_url;
        public String nickname;
    }
}
