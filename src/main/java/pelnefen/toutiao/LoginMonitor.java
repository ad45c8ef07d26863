/*
 * Builds one monitor event per account outcome. Each public method puts its own fields into a new
 * extra object, then calls report with an event name, an error code and a duration. Success
 * methods pass error code 0 and no message. Fail methods pass the caller's code and message with a
 * duration of -1, so their metric has no duration. report turns the code into the category's
 * status and error_code, adds error_msg to extra when there is one, and sends the same objects to
 * MonitorManager and then to SdkMonitorManager.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The account module's monitor events (status, duration, error), sent to the game's and the SDK's monitor. */
public final class LoginMonitor {
    /**
     * One event name for both the success and the fail report of the friend-chain check, so they
     * land under the same event.
     */
    private static final String FRIEND_CHAIN_EVENT = "gsdk_friend_chain_permission";

    private LoginMonitor() {
    }

    /**
     * A check that runs but finds no permission still reports status 0; has_permission carries the
     * answer itself.
     */
    public static void checkOpenFriendChainSuccess(long duration, int platformCode, boolean hasPermission) {
        JSONObject extra = new JSONObject();
        put(extra, "platform_code", platformCode);
        put(extra, "has_permission", hasPermission);
        report(FRIEND_CHAIN_EVENT, 0, null, duration, extra);
    }

    /**
     * A failed check sends no duration; platform_code lets the failure be matched with the success
     * reports for the same platform.
     */
    public static void checkOpenFriendChainFail(int platformCode, int errorCode, String errorMsg) {
        JSONObject extra = new JSONObject();
        put(extra, "platform_code", platformCode);
        report(FRIEND_CHAIN_EVENT, errorCode, errorMsg, -1, extra);
    }

    /**
     * stage names the step that failed and loginWay the route taken. A null loginWay or stage
     * leaves that key out, because org.json's put removes a key whose value is null. This holds
     * for every string sent through put.
     */
    public static void autoLoginFailMonitor(int errorCode, String errorMsg, long userId, String loginWay, String stage) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "loginWay", loginWay);
        put(extra, "stage", stage);
        report("gsdk_auto_login", errorCode, errorMsg, -1, extra);
    }

    /**
     * Success counterpart under the same gsdk_auto_login event; it carries the user and the route
     * but no stage.
     */
    public static void autoLoginSuccessMonitor(long userId, String loginWay, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "loginWay", loginWay);
        report("gsdk_auto_login", 0, null, duration, extra);
    }

    /**
     * The passport's own auto-login step is reported under gsdk_auto_login_passport, kept apart
     * from gsdk_auto_login.
     */
    public static void autoLoginPassportSuccessMonitor(long duration, long userId) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        report("gsdk_auto_login_passport", 0, null, duration, extra);
    }

    /**
     * Fail counterpart of the passport step: it keeps userId and adds the stage that failed.
     */
    public static void autoLoginPassportFailMonitor(int errorCode, String errorMsg, long userId, String stage) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "stage", stage);
        report("gsdk_auto_login_passport", errorCode, errorMsg, -1, extra);
    }

    /**
     * Create, query, change and login each have a success and a fail method under one event per
     * operation. Create, query and change send an empty extra, so their failures carry only
     * error_msg, or nothing when the message is null.
     */
    public static void successionCodeCreateSuccessMonitor(long duration) {
        JSONObject extra = new JSONObject();
        report("gsdk_succession_code_create", 0, null, duration, extra);
    }

    public static void successionCodeCreateFailMonitor(int errorCode, String errorMsg) {
        JSONObject extra = new JSONObject();
        report("gsdk_succession_code_create", errorCode, errorMsg, -1, extra);
    }

    public static void successionCodeQuerySuccessMonitor(long duration) {
        JSONObject extra = new JSONObject();
        report("gsdk_succession_code_query", 0, null, duration, extra);
    }

    public static void successionCodeQueryFailMonitor(int errorCode, String errorMsg) {
        JSONObject extra = new JSONObject();
        report("gsdk_succession_code_query", errorCode, errorMsg, -1, extra);
    }

    public static void successionCodeChangeSuccessMonitor(long duration) {
        JSONObject extra = new JSONObject();
        report("gsdk_succession_code_change", 0, null, duration, extra);
    }

    public static void successionCodeChangeFailMonitor(int errorCode, String errorMsg) {
        JSONObject extra = new JSONObject();
        report("gsdk_succession_code_change", errorCode, errorMsg, -1, extra);
    }

    /**
     * Only the login success names the user; its fail counterpart sends no user id.
     */
    public static void successionCodeLoginSuccessMonitor(long userId, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        report("gsdk_succession_code_login", 0, null, duration, extra);
    }

    public static void successionCodeLoginFailMonitor(int errorCode, String errorMsg) {
        JSONObject extra = new JSONObject();
        report("gsdk_succession_code_login", errorCode, errorMsg, -1, extra);
    }

    /**
     * withUi is sent as a JSON boolean, so bind reports under gsdk_auth_bind can be split by it.
     */
    public static void authBindSuccessMonitor(long userId, String platform, boolean withUi, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "platform", platform);
        put(extra, "withUi", withUi);
        report("gsdk_auth_bind", 0, null, duration, extra);
    }

    /**
     * Same fields as the success report plus stage; duration -1 leaves the metric empty.
     */
    public static void authBindFailMonitor(int errorCode, String errorMsg, String stage, long userId, String platform, boolean withUi) {
        JSONObject extra = new JSONObject();
        put(extra, "stage", stage);
        put(extra, "userId", userId);
        put(extra, "platform", platform);
        put(extra, "withUi", withUi);
        report("gsdk_auth_bind", errorCode, errorMsg, -1, extra);
    }

    /**
     * Unbind carries the user and the platform that was removed, under gsdk_unbind.
     */
    public static void unBindSuccessMonitor(long userId, String platform, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "platform", platform);
        report("gsdk_unbind", 0, null, duration, extra);
    }

    /**
     * Fail counterpart of unbind, with stage added before the shared fields.
     */
    public static void unBindFailMonitor(int errorCode, String errorMsg, String stage, long userId, String platform) {
        JSONObject extra = new JSONObject();
        put(extra, "stage", stage);
        put(extra, "userId", userId);
        put(extra, "platform", platform);
        report("gsdk_unbind", errorCode, errorMsg, -1, extra);
    }

    /**
     * Visitor login success names the user that was created or logged in.
     */
    public static void visitorLoginSuccessMonitor(long userId, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        report("gsdk_visitor_login", 0, null, duration, extra);
    }

    /**
     * A visitor login failure has no user id, only the stage that failed.
     */
    public static void visitorLoginFailMonitor(int errorCode, String errorMsg, String stage) {
        JSONObject extra = new JSONObject();
        put(extra, "stage", stage);
        report("gsdk_visitor_login", errorCode, errorMsg, -1, extra);
    }

    public static void phonePasswordLoginSuccessMonitor(long userId, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        report("gsdk_phone_password_login", 0, null, duration, extra);
    }

    /**
     * detailCode is a string here and is sent next to the int errorCode; only errorCode decides
     * the status.
     */
    public static void phonePasswordLoginFailMonitor(int errorCode, String detailCode, String errorMsg, String stage) {
        JSONObject extra = new JSONObject();
        put(extra, "detailCode", detailCode);
        put(extra, "stage", stage);
        report("gsdk_phone_password_login", errorCode, errorMsg, -1, extra);
    }

    /**
     * Phone code login is a separate event from phone password login, gsdk_phone_code_login, with
     * the same fields.
     */
    public static void phoneCodeLoginSuccessMonitor(long userId, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        report("gsdk_phone_code_login", 0, null, duration, extra);
    }

    public static void phoneCodeLoginFailMonitor(int errorCode, String detailCode, String errorMsg, String stage) {
        JSONObject extra = new JSONObject();
        put(extra, "detailCode", detailCode);
        put(extra, "stage", stage);
        report("gsdk_phone_code_login", errorCode, errorMsg, -1, extra);
    }

    public static void authLoginSuccessMonitor(long userId, String platform, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "platform", platform);
        report("gsdk_auth_login", 0, null, duration, extra);
    }

    /**
     * Two overloads share gsdk_auth_login; this one sends neither loginSource nor logId, instead
     * of sending them empty.
     */
    public static void authLoginFailMonitor(int errorCode, String detailCode, String errorMsg, String platform, String stage) {
        JSONObject extra = new JSONObject();
        put(extra, "detailCode", detailCode);
        put(extra, "platform", platform);
        put(extra, "stage", stage);
        report("gsdk_auth_login", errorCode, errorMsg, -1, extra);
    }

    /**
     * The wider overload adds loginSource and logId to extra, and each is dropped when it is null.
     */
    public static void authLoginFailMonitor(int errorCode, String detailCode, String errorMsg, String platform, String stage, String loginSource, String logId) {
        JSONObject extra = new JSONObject();
        put(extra, "detailCode", detailCode);
        put(extra, "platform", platform);
        put(extra, "stage", stage);
        put(extra, "loginSource", loginSource);
        put(extra, "logId", logId);
        report("gsdk_auth_login", errorCode, errorMsg, -1, extra);
    }

    /**
     * The visitor's bind to a platform account is its own event, gsdk_auth_visitor_bind, apart
     * from gsdk_auth_bind.
     */
    public static void authVisitorBindSuccessMonitor(long userId, String platform, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "platform", platform);
        report("gsdk_auth_visitor_bind", 0, null, duration, extra);
    }

    /**
     * Here detailCode is an int, not the string detailCode of the phone and auth login failures,
     * so it is sent as a JSON number.
     */
    public static void authVisitorBindFailMonitor(int errorCode, int detailCode, String errorMsg, String platform) {
        JSONObject extra = new JSONObject();
        put(extra, "detailCode", detailCode);
        put(extra, "platform", platform);
        report("gsdk_auth_visitor_bind", errorCode, errorMsg, -1, extra);
    }

    public static void phoneBindVisitorSuccessMonitor(long duration) {
        JSONObject extra = new JSONObject();
        report("gsdk_phone_bind_visitor", 0, null, duration, extra);
    }

    /**
     * Phone bind failure also takes an int detailCode; its success counterpart sends an empty
     * extra.
     */
    public static void phoneBindVisitorFailMonitor(int errorCode, int detailCode, String errorMsg) {
        JSONObject extra = new JSONObject();
        put(extra, "detailCode", detailCode);
        report("gsdk_phone_bind_visitor", errorCode, errorMsg, -1, extra);
    }

    /**
     * The general login event has no fail counterpart in this class; uniqueId is sent next to
     * userId.
     */
    public static void logLoginSuccess(long userId, String uniqueId, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "uniqueId", uniqueId);
        report("gsdk_login", 0, null, duration, extra);
    }

    /**
     * Unlike most success reports, this one also carries a stage.
     */
    public static void lastAccountSuccessMonitor(long userId, String stage, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "stage", stage);
        report("gsdk_last_account_login", 0, null, duration, extra);
    }

    /**
     * userId comes first here, while the other fail methods take the error code first, so callers
     * must keep the argument order straight.
     */
    public static void lastAccountFailMonitor(long userId, int errorCode, String errorMsg, String stage) {
        JSONObject extra = new JSONObject();
        put(extra, "userId", userId);
        put(extra, "stage", stage);
        report("gsdk_last_account_login", errorCode, errorMsg, -1, extra);
    }

    /**
     * Both user ids and userType are sent, so a move from one user to another can be traced.
     */
    public static void connectAccountSuccessMonitor(long fromUserId, long toUserId, int userType, long duration) {
        JSONObject extra = new JSONObject();
        put(extra, "fromUserId", fromUserId);
        put(extra, "toUserId", toUserId);
        put(extra, "userType", userType);
        report("gsdk_connect_account", 0, null, duration, extra);
    }

    /**
     * The argument order is from, to, code, message, and then userType after the error.
     */
    public static void connectAccountFailMonitor(long fromUserId, long toUserId, int errorCode, String errorMsg, int userType) {
        JSONObject extra = new JSONObject();
        put(extra, "fromUserId", fromUserId);
        put(extra, "toUserId", toUserId);
        put(extra, "userType", userType);
        report("gsdk_connect_account", errorCode, errorMsg, -1, extra);
    }

    /** status 0 is a success; a duration below 0 is left out. */
    private static void report(String event, int errorCode, String errorMsg, long duration, JSONObject extra) {
        // Example: errorCode 0 gives status 0 and error_code 0, and errorCode 1011 gives status 1
        // and error_code 1011. A fail method called with code 0 therefore counts as a success.
        JSONObject category = new JSONObject();
        put(category, "status", errorCode == 0 ? 0 : 1);
        put(category, "error_code", errorCode);
        JSONObject metric = new JSONObject();
        // Fail methods pass -1, so their metric stays an empty object; a success with duration 0
        // still sends duration 0.
        if (duration >= 0) {
            put(metric, "duration", duration);
        }
        // error_msg is written into the caller's extra; each public method builds a new extra per
        // call, so nothing carries over between reports.
        if (errorMsg != null) {
            put(extra, "error_msg", errorMsg);
        }
        // The game's monitor and the SDK's monitor get the very same category, metric and extra
        // objects, in this order.
        MonitorManager.INSTANCE.monitorEvent(event, category, metric, extra);
        SdkMonitorManager.INSTANCE.monitorEvent(event, category, metric, extra);
    }

    /**
     * Wraps JSONObject.put so the callers need no try block; a null value removes the key instead
     * of storing it.
     */
    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // plain keys and values always fit
        }
    }
}
