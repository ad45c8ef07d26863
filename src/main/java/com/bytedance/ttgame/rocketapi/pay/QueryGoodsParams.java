/*
 * A mutable bean of three string ids and a flag. Its fields are set one by one before the bean is
 * passed on, and there is no constructor or check that ties them together.
 */
package com.bytedance.ttgame.rocketapi.pay;

/** Whose goods to list, and whether the store's prices go over the server's. */
public class QueryGoodsParams {
    private String sdkOpenId;
    private String serverId;
    private String roleId;
    /**
     * Stays false unless setDoCurrencyAdapt(true) is called.
     */
    private boolean doCurrencyAdapt;

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public boolean isDoCurrencyAdapt() {
        return doCurrencyAdapt;
    }

    public void setDoCurrencyAdapt(boolean doCurrencyAdapt) {
        this.doCurrencyAdapt = doCurrencyAdapt;
    }
}
