/*
 * Carries one purchase request as private fields with getter and setter pairs. No method validates
 * a value or derives one from another. The ids, the currency and the role's name and level are
 * strings, while the VIP level, good type, amount and duration are ints. A field that is never set
 * stays null if it is a string and 0 if it is an int.
 */
package com.bytedance.ttgame.rocketapi.pay;

/**
 * One purchase as the game asks for it: the product, the buying role, the order's extras and how
 * long the pay took.
 */
public class RocketPayInfo {
    private String sdkOpenId;
    private String productId;
    private String currency;
    private String roleId;
    private String roleName;
    /**
     * Text, while roleVipLevel is an int, so a caller holding a numeric level must turn it into a
     * string before setting it.
     */
    private String roleLevel;
    private int roleVipLevel;
    private String serverId;
    private String extraInfo;
    private String activity;
    /**
     * An int that is 0 until set, and no code here limits which values it takes.
     */
    private int goodType;
    /**
     * An int, so a value above 2147483647 cannot be stored here.
     */
    private int amount;
    /**
     * Stays 0 until setDuration is called, which looks the same as a pay that took no time.
     */
    private int duration;
    private String appRegion;
    private String appLanguage;

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getGoodType() {
        return goodType;
    }

    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public String getAppLanguage() {
        return appLanguage;
    }
}
