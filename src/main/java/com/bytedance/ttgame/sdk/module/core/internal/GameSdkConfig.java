package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * The SDK's state for the running game: who is logged in, the game's role and patch version.
 */
public class GameSdkConfig {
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

    /** The SDK open id of the logged-in user; the last one is kept after logout. */
    public static String getUniqueId() {
        return sUniqueId;
    }

    public static void setUniqueId(String uniqueId) {
        sUniqueId = uniqueId;
        if (uniqueId != null && !uniqueId.isEmpty()) {
            sUniqueIdLast = uniqueId;
        }
    }

    public static String getsUniqueIdLast() {
        return sUniqueIdLast;
    }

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
}
