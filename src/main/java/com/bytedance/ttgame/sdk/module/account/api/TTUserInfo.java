/*
 * Holds one account's profile, token and binding state, mostly as public fields. Each of these
 * fields is paired with a plain getter and setter, so both routes read and write the same value.
 * There are two exceptions: awemeSecPlatformUid can only be reached as a field, and connectInfos
 * is private and typed as TTBindInfo. setConnectInfos converts ConnectInfoData entries into
 * TTBindInfo as they come in, and getConnect_infos returns the converted list.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;

import java.util.ArrayList;
import java.util.List;

/** The logged-in account as the account module keeps it. */
public class TTUserInfo {
    public long userId;
    public String avatarUrl;
    public boolean bound;
    public long loginTime;
    public String nickname;
    public boolean pay;
    public String sdkOpenId;
    public String token;
    public int userType;
    public boolean verified;
    public String mobile;
    public boolean hasPwd;
    public String email;
    public String awemeName;
    public String toutiaoName;
    public boolean awemeNew;
    public boolean toutiaoNew;
    public boolean canBindVisitor;
    public int loginWay;
    public int bindStatus;
    public int bindType;
    public long conflictUserId;
    public String awemeSecPlatformUid;
    /**
     * Private, unlike the other fields. Only setConnectInfos fills it, so it stays null until that
     * method runs.
     */
    private List<TTBindInfo> connectInfos;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAwemeName() {
        return awemeName;
    }

    public void setAwemeName(String awemeName) {
        this.awemeName = awemeName;
    }

    public String getToutiaoName() {
        return toutiaoName;
    }

    public void setToutiaoName(String toutiaoName) {
        this.toutiaoName = toutiaoName;
    }

    public boolean isAwemeNew() {
        return awemeNew;
    }

    public void setAwemeNew(boolean awemeNew) {
        this.awemeNew = awemeNew;
    }

    public boolean isToutiaoNew() {
        return toutiaoNew;
    }

    public void setToutiaoNew(boolean toutiaoNew) {
        this.toutiaoNew = toutiaoNew;
    }

    public boolean isCanBindVisitor() {
        return canBindVisitor;
    }

    public void setCanBindVisitor(boolean canBindVisitor) {
        this.canBindVisitor = canBindVisitor;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public long getConflictUserId() {
        return conflictUserId;
    }

    public void setConflictUserId(long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }

    /**
     * Returns the internal list itself, so a caller that adds or removes entries changes this
     * object. The getter and setter names differ, and they take different element types.
     */
    public List<TTBindInfo> getConnect_infos() {
        return connectInfos;
    }

    /** Keeps the stored connect infos as the platform accounts bound to this user. */
    public void setConnectInfos(List<ConnectInfoData> infos) {
        // A null source sets the list to null rather than to an empty list, so readers of
        // getConnect_infos must check for null.
        if (infos == null) {
            connectInfos = null;
            return;
        }
        // Each call builds a fresh list that replaces any earlier entries instead of merging with
        // them; an empty source gives an empty list.
        connectInfos = new ArrayList<>();
        // A null element in infos throws NullPointerException when info.user_type is read.
        for (ConnectInfoData info : infos) {
            TTBindInfo bindInfo = new TTBindInfo();
            bindInfo.user_type = info.user_type;
            // The source's puid becomes userId. For example, an entry with user_type 2 and puid
            // 123 yields a TTBindInfo with user_type 2 and userId 123.
            bindInfo.userId = info.puid;
            bindInfo.nickname = info.nickname;
            bindInfo.avatar_url = info.avatar_url;
            connectInfos.add(bindInfo);
        }
    }
}
