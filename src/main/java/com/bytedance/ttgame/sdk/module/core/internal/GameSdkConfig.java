package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * The SDK's state for the running game: who is logged in, the game's role and patch version.
 */
public class GameSdkConfig {
    /**
     * Public and set directly by callers; resetUserInfo does not clear them.
     */
    public static String roleId;
    public static String roleName;
    public static String serverID;
    public static String boeHeader;

    private static String sUniqueId;
    private static String sUniqueIdLast;
    private static long sUserId;
    private static String sLoginId;
    private static String sAdid;
    private static String sGMPatchVersion;
    private static String sLoginType;
    private static String sPhoneLoginType;
    private static String sAccessToken;
    private static String sLoginWay;
    /** 0 while the SDK's own login screens are used. */
    private static int sUiFlag;
    private static String sUserCreateTime;
    private static boolean sIsVerify;
    private static boolean sIsCreateVisitor;
    private static String sAwemeName;

    /** The SDK open id of the logged-in user; the last one is kept after logout. */
    public static String getUniqueId() {
        return sUniqueId;
    }

    public static void setUniqueId(String uniqueId) {
        sUniqueId = uniqueId;
        // A null or empty id clears the current id but keeps the last one, so getsUniqueIdLast
        // survives logout.
        if (uniqueId != null && !uniqueId.isEmpty()) {
            sUniqueIdLast = uniqueId;
        }
    }

    /**
     * Null until a non-empty id has been set once.
     */
    public static String getsUniqueIdLast() {
        return sUniqueIdLast;
    }

    /**
     * 0 when no user is logged in, including after resetUserInfo.
     */
    public static long getsUserId() {
        return sUserId;
    }

    public static void setsUserId(long userId) {
        sUserId = userId;
    }

    public static String getLoginId() {
        return sLoginId;
    }

    public static String getAdid() {
        return sAdid;
    }

    public static void setAdid(String adid) {
        sAdid = adid;
    }

    public static String getGMPatchVersion() {
        return sGMPatchVersion;
    }

    public static void setGMPatchVersion(String version) {
        sGMPatchVersion = version;
    }

    /** How the current login was reached: "home", "auto", "history" and so on. */
    public static String getLoginType() {
        return sLoginType;
    }

    /** The SDK access token of the logged-in user. */
    public static String getAccessToken() {
        return sAccessToken;
    }

    /** The platform the current user logged in with. */
    public static String getLoginWay() {
        return sLoginWay;
    }

    public static String getPhoneLoginType() {
        return sPhoneLoginType;
    }

    public static int getUiFlag() {
        return sUiFlag;
    }

    public static void setLoginType(String loginType) {
        sLoginType = loginType;
    }

    public static void setAccessToken(String accessToken) {
        sAccessToken = accessToken;
    }

    public static void setLoginWay(String loginWay) {
        sLoginWay = loginWay;
    }

    public static void setPhoneLoginType(String phoneLoginType) {
        sPhoneLoginType = phoneLoginType;
    }

    public static void setUserCreateTime(String userCreateTime) {
        sUserCreateTime = userCreateTime;
    }

    public static void setsIsVerify(boolean isVerify) {
        sIsVerify = isVerify;
    }

    public static void setIsCreateVisitor(boolean isCreateVisitor) {
        sIsCreateVisitor = isCreateVisitor;
    }

    public static String getAwemeName() {
        return sAwemeName;
    }

    public static void setAwemeName(String awemeName) {
        sAwemeName = awemeName;
    }

    /** Forgets the logged-in user: open id, user id, access token and create time. */
    public static void resetUserInfo() {
        // Leaves the last unique id, login type, login way and role fields as they are.
        sUniqueId = null;
        sUserId = 0;
        sAccessToken = null;
        sUserCreateTime = null;
        sIsVerify = false;
    }
}
