/*
 * Holds an account's details in private fields, each read and written through its own getter and
 * setter, with no checks and no derived values. A field that is never set keeps Java's default:
 * false for the booleans, 0 for the ints and longs, and null for the strings and the bind list.
 * The only nested type is the ExtraBindData list, one entry per bound platform account, which the
 * class neither copies nor filters.
 */
package com.bytedance.ttgame.rocketapi.account;

import java.util.List;

/** The account's details that come with a login result or a history entry. */
public class ExtraData {
    /**
     * Stays false until setGuest is called, so an unset result reads the same as a non-guest
     * account.
     */
    private boolean guest;
    private int userType;
    private boolean verified;
    private int identityType;
    private String channel;
    private String channelId;
    private boolean guestEntrance;
    /**
     * userId and ttUserId are two separate longs, and neither setter reads, checks or changes the
     * other.
     */
    private long userId;
    private long ttUserId;
    private String nickname;
    private String avatarUrl;
    private String token;
    private boolean bound;
    /**
     * A plain long with no unit fixed in code; it stays 0 until setLoginTime is called.
     */
    private long loginTime;
    private boolean hasPwd;
    private String mobile;
    /**
     * Stays null until set, and is never turned into an empty list, so a reader must test for null
     * before iterating.
     */
    private List<ExtraBindData> i18nBindData;
    private int bindType;
    private int bindStatus;
    /**
     * Stays 0 until set; a real id and an unset one can only be told apart if 0 is never used as
     * an id.
     */
    private long conflictUserId;

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isGuestEntrance() {
        return guestEntrance;
    }

    public void setGuestEntrance(boolean guestEntrance) {
        this.guestEntrance = guestEntrance;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTtUserId() {
        return ttUserId;
    }

    public void setTtUserId(long ttUserId) {
        this.ttUserId = ttUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the same list object the setter stored, so a change made through either reference
     * shows in both.
     */
    public List<ExtraBindData> getI18nBindData() {
        return i18nBindData;
    }

    /**
     * Stores the reference as given, with no copy and no null check.
     */
    public void setI18nBindData(List<ExtraBindData> i18nBindData) {
        this.i18nBindData = i18nBindData;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public long getConflictUserId() {
        return conflictUserId;
    }

    public void setConflictUserId(long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }
}
