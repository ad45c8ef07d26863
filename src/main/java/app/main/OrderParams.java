/*
 * Holds the fields of one order request. Most are filled from a pay info object at construction,
 * and all can be changed afterwards through plain getters and setters. The constructor copies the
 * role, server, product and extra fields from the pay info and takes the channel id from the
 * caller. It also fixes the os to android, reads the device id from the app log context and stamps
 * the current time in seconds. The order creator reads these getters to build its request map, and
 * null values are dropped from that map.
 */
package app.main;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONObject;

public class OrderParams {
    /**
     * Never set by the constructor; it stays null until setAppId is called.
     */
    private String appId;
    private String sdkOpenId;
    private String channelId;
    private String productId;
    private long timestamp;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private int roleVipLevel;
    private String extraInfo;
    private String os;
    private String deviceId;
    private String appRegion;
    private String appLanguage;
    private String activity;
    /**
     * Stays 0 unless set; the order request sends it as text, so an unset amount goes out as 0.
     */
    private long actuallyPay;
    /**
     * Starts empty instead of null, so the key survives the order request's null filter even when
     * it is never set.
     */
    private String actuallyCurrency = "";

    public OrderParams(String channelId, RocketPayInfo payInfo) {
        this.sdkOpenId = payInfo.getSdkOpenId();
        this.channelId = channelId;
        this.productId = payInfo.getProductId();
        // Whole seconds, truncated: 12,345 ms since the epoch becomes 12.
        this.timestamp = System.currentTimeMillis() / 1000;
        this.serverId = payInfo.getServerId();
        this.roleId = payInfo.getRoleId();
        this.roleName = payInfo.getRoleName();
        this.roleVipLevel = payInfo.getRoleVipLevel();
        this.roleLevel = payInfo.getRoleLevel();
        this.extraInfo = payInfo.getExtraInfo();
        this.os = "android";
        // Read once at construction, so a device id that becomes available later is picked up only
        // through setDeviceId.
        this.deviceId = AppLogContext.getInstance().getServerDeviceId();
        this.appRegion = payInfo.getAppRegion();
        this.appLanguage = payInfo.getAppLanguage();
        this.activity = payInfo.getActivity();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppRegion() {
        return appRegion;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getActivity() {
        // Never returns null: an unset activity gives the text of an empty JSON object, {}, so the
        // order request always carries this key.
        return activity == null ? new JSONObject().toString() : activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public long getActuallyPay() {
        return actuallyPay;
    }

    public void setActuallyPay(long actuallyPay) {
        this.actuallyPay = actuallyPay;
    }

    public String getActuallyCurrency() {
        return actuallyCurrency;
    }

    public void setActuallyCurrency(String actuallyCurrency) {
        this.actuallyCurrency = actuallyCurrency;
    }
}
