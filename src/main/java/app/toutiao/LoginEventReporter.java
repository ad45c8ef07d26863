package app.toutiao;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the account's login and age gate events to the event log (AppLog). */
public final class LoginEventReporter {
    private LoginEventReporter() {
    }

    public static void sendPelneFenIsPassed(boolean passed) {
        send("gsdk_age_gate_is_passed", "is_passed", passed ? 1 : 0);
    }

    public static void sendPelneFenIsInCD(boolean inCoolingPeriod) {
        send("gsdk_age_gate_is_in_cd", "is_in_cd", inCoolingPeriod ? 1 : 0);
    }

    public static void sendPelneFenIsRequired(boolean satisfied) {
        send("gsdk_age_gate_result", "is_satisfied", satisfied ? 1 : 0);
    }

    public static void sendPelneFenShowNotSatisfyDialog() {
        send("gsdk_age_gate_not_satisfy_show", null, 0);
    }

    public static void sendPelneFenNotSatisfyDialogQuit() {
        send("gsdk_age_gate_not_satisfy_quit", null, 0);
    }

    public static void sendLogin(String loginWay, int step, String errorCode, boolean isAuto, String errorMsg, String source) {
        JSONObject params = new JSONObject();
        put(params, "loginWay", loginWay);
        put(params, "step", step);
        put(params, "errorCode", errorCode);
        put(params, "isAuto", isAuto);
        put(params, "errorMsg", errorMsg);
        put(params, "source", source);
        AppLogNewUtils.onEventV3("gsdk_login", params);
    }

    public static void sendLoginClick(int loginType, boolean isAgreed) {
        JSONObject params = new JSONObject();
        put(params, "loginType", loginType);
        put(params, "isAgreed", isAgreed);
        AppLogNewUtils.onEventV3("gsdk_login_click", params);
    }

    public static void sendLoginFail(String loginWay, int errorCode, String errorMsg, String detail, String logId, String source) {
        JSONObject params = new JSONObject();
        put(params, "loginWay", loginWay);
        put(params, "errorCode", errorCode);
        put(params, "errorMsg", errorMsg);
        put(params, "detail", detail);
        put(params, "logId", logId);
        put(params, "source", source);
        AppLogNewUtils.onEventV3("gsdk_login_fail", params);
    }

    public static void sendLoginRes(String errorCode, String errorMsg, String loginWay, String source) {
        JSONObject params = new JSONObject();
        put(params, "errorCode", errorCode);
        put(params, "errorMsg", errorMsg);
        put(params, "loginWay", loginWay);
        put(params, "source", source);
        AppLogNewUtils.onEventV3("gsdk_login_result", params);
    }

    public static void sendLoginShow(int step, String source) {
        JSONObject params = new JSONObject();
        put(params, "step", step);
        put(params, "source", source);
        AppLogNewUtils.onEventV3("gsdk_login_show", params);
    }

    public static void sendLoginShowClose(String action, String source) {
        JSONObject params = new JSONObject();
        put(params, "action", action);
        put(params, "source", source);
        AppLogNewUtils.onEventV3("gsdk_login_show_close", params);
    }

    public static void sendLoginMoreClick(int step) {
        JSONObject params = new JSONObject();
        put(params, "step", step);
        AppLogNewUtils.onEventV3("gsdk_login_more_click", params);
    }

    public static void sendGuestContinue(int action) {
        JSONObject params = new JSONObject();
        put(params, "action", action);
        AppLogNewUtils.onEventV3("gsdk_guest_continue", params);
    }

    public static void sendAccountStatus(String status, String accountCount) {
        JSONObject params = new JSONObject();
        put(params, "status", status);
        put(params, "accountCount", accountCount);
        AppLogNewUtils.onEventV3("gsdk_account_status", params);
    }

    public static void sendVisitorBindShow(int action) {
        JSONObject params = new JSONObject();
        put(params, "action", action);
        AppLogNewUtils.onEventV3("gsdk_visitor_bind_show", params);
    }

    public static void sendVisitorBindSuccess(int action) {
        JSONObject params = new JSONObject();
        put(params, "action", action);
        AppLogNewUtils.onEventV3("gsdk_visitor_bind_success", params);
    }

    public static void guestBindShow() {
        JSONObject params = new JSONObject();
        AppLogNewUtils.onEventV3("gsdk_guest_bind_show", params);
    }

    public static void sendAgreementShow() {
        JSONObject params = new JSONObject();
        AppLogNewUtils.onEventV3("gsdk_agreement_show", params);
    }

    public static void sendAgreementSuccess() {
        JSONObject params = new JSONObject();
        AppLogNewUtils.onEventV3("gsdk_agreement_success", params);
    }

    public static void showActivationCodeView() {
        JSONObject params = new JSONObject();
        AppLogNewUtils.onEventV3("gsdk_activation_code_show", params);
    }

    public static void verifyActivationCodeResult(int result) {
        JSONObject params = new JSONObject();
        put(params, "result", result);
        AppLogNewUtils.onEventV3("gsdk_activation_code_result", params);
    }

    public static void sendBindingManageCardShow() {
        JSONObject params = new JSONObject();
        AppLogNewUtils.onEventV3("gsdk_binding_manage_card_show", params);
    }

    public static void sendBindingManageCardClose() {
        JSONObject params = new JSONObject();
        AppLogNewUtils.onEventV3("gsdk_binding_manage_card_close", params);
    }

    public static void sendBindingBindClick(boolean isBind, int userType) {
        JSONObject params = new JSONObject();
        put(params, "isBind", isBind);
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_bind_click", params);
    }

    public static void sendBindingReserveShow(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_reserve_show", params);
    }

    public static void sendBindingKnownClick(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_known_click", params);
    }

    public static void sendBindingUnbindCardShow(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_unbind_card_show", params);
    }

    public static void sendBindingUnbindConfirmClick(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_unbind_confirm_click", params);
    }

    public static void sendBindingUnbindCancelClick(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_unbind_cancel_click", params);
    }

    public static void sendBindingConflictShow(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_conflict_show", params);
    }

    public static void sendBindingConflictConfirmClick(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_conflict_confirm_click", params);
    }

    public static void sendBindingConflictCancelClick(int userType) {
        JSONObject params = new JSONObject();
        put(params, "userType", userType);
        AppLogNewUtils.onEventV3("gsdk_binding_conflict_cancel_click", params);
    }

    public static void sendBindingBindResult(boolean success, int userType, int errorCode, String errorMsg) {
        JSONObject params = new JSONObject();
        put(params, "success", success);
        put(params, "userType", userType);
        put(params, "errorCode", errorCode);
        put(params, "errorMsg", errorMsg);
        AppLogNewUtils.onEventV3("gsdk_binding_bind_result", params);
    }

    public static void sendBindingUnbindResult(boolean success, int userType, int errorCode, String errorMsg) {
        JSONObject params = new JSONObject();
        put(params, "success", success);
        put(params, "userType", userType);
        put(params, "errorCode", errorCode);
        put(params, "errorMsg", errorMsg);
        AppLogNewUtils.onEventV3("gsdk_binding_unbind_result", params);
    }

    public static void sendLoginClick(String loginWay, boolean isAgreed, String source) {
        JSONObject params = new JSONObject();
        put(params, "login_way", loginWay);
        put(params, "isAgreed", isAgreed);
        put(params, "source", source);
        AppLogNewUtils.onEventV3("gsdk_login_click", params);
    }

    public static void sendAuthorizedPassportLoginRes(String errorCode, String errorMsg) {
        JSONObject params = new JSONObject();
        put(params, "errorCode", errorCode);
        put(params, "errorMsg", errorMsg);
        AppLogNewUtils.onEventV3("gsdk_authorized_passport_login_result", params);
    }

    public static void rebindResult(int resultType, String errorCode, String errorMsg, int scene) {
        JSONObject params = new JSONObject();
        put(params, "resultType", resultType);
        put(params, "errorCode", errorCode);
        put(params, "errorMsg", errorMsg);
        put(params, "scene", scene);
        AppLogNewUtils.onEventV3("gsdk_rebind_result", params);
    }

    /** The detail of a failed passport login that sendLoginFail carries: its detail code and message as JSON. */
    public static String buildDetailJson(String detailCode, String detailMessage) {
        JSONObject detail = new JSONObject();
        put(detail, "detail_code", detailCode);
        put(detail, "detail_message", detailMessage);
        return detail.toString();
    }

    /** The detail of a failed login that sendLoginFail carries: its code and message as JSON. */
    public static String buildDetailJsonWithCode(int code, String message) {
        JSONObject detail = new JSONObject();
        put(detail, "code", code);
        put(detail, "message", message);
        return detail.toString();
    }

    /** A login by succession code ("quote") starts: its event. */
    public static void createQuote() {
        AppLogNewUtils.onEventV3("gsdk_quote_login_start", new JSONObject());
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // plain keys and values always fit
        }
    }

    private static void send(String event, String key, Object value) {
        JSONObject params = new JSONObject();
        try {
            if (key != null) {
                params.put(key, value);
            }
        } catch (JSONException ignored) {
            // a plain key and value always fit
        }
        AppLogNewUtils.onEventV3(event, params);
    }
}
