package com.bytedance.ttgame.rocketapi.pay;

/**
 * One purchase as the game asks for it: the product, the buying role and how long the pay took.
 */
public class RocketPayInfo {
    private String productId;
    private String roleId;
    private int roleVipLevel;
    private String serverId;
    private int duration;

    public String getProductId() {
        return productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public int getDuration() {
        return duration;
    }
}
