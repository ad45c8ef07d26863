/*
 * Process-wide static store, read and written directly by other classes, for the current player's
 * identity, client details and activity or share context. The pattern used to find invitation
 * codes is kept in two layers: an in-memory copy, and a value held by BrnHost under a fixed key.
 */
package app.optional.rn;

import android.text.TextUtils;

public class PlayerSession {
    public static final String primaryBaseUrl = "https://act.primary.example/";
    public static final String cloudBaseUrl = "https://act.cloud.example/";

    public static String openId;
    public static String accessToken;
    public static String deviceId;
    public static String sdkVersion;
    public static String appVersion;
    public static String region;
    public static String channel;
    public static String serverHost;
    // The player's role, and the inviter's (host_*) from an invitation link.
    public static String roleId;
    public static String serverId;
    public static String roleName;
    public static String hostOpenId;
    public static String hostServerId;
    public static String hostRoleId;
    public static String activityId;
    public static String pageId;
    public static String sharePageType;

    private static final String REGEXP_KEY = "regexp_key";
    /**
     * Holds whatever setRegexp receives; RnLoginHandler stores the matched text here, not the
     * pattern.
     */
    private static String regexp;
    private static String cachedRegexp;

    public static String getRegexp() {
        return regexp;
    }

    public static void setRegexp(String regexp) {
        PlayerSession.regexp = regexp;
    }

    /**
     * Prefers the in-memory copy; an empty or null copy falls through to the value BrnHost holds
     * under the same key that saveRegexp records.
     */
    public static String loadRegexp() {
        if (!TextUtils.isEmpty(cachedRegexp)) {
            return cachedRegexp;
        }
        return BrnHost.getInstance().getDelegateString(REGEXP_KEY);
    }

    /**
     * The cache is set first, so later loadRegexp calls return it without asking BrnHost.
     */
    public static void saveRegexp(String regexp) {
        cachedRegexp = regexp;
        BrnHost.getInstance().recordTag(REGEXP_KEY, regexp);
    }
}
