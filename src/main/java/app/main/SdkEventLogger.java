/*
 * Builds JSON payloads for login, purchase, launch and account events and passes each one to the
 * core data singleton's sendLog under a fixed event name. Login events share the login id and UI
 * flag from the game SDK config. Several of them replace null text with empty strings so the key
 * is still present. Purchase events start from a common pay info payload and merge in the caller's
 * extras. JSON errors are caught and printed, and whether the event is still sent depends on
 * whether sendLog sits inside the try or after it. Two helpers return detail error JSON as text
 * instead of logging it.
 */
package app.main;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkEventLogger {

    /**
     * Key for the phone login subtype, which this class adds only to phone login success and
     * failure events.
     */
    public static final String PHONE_LOGIN_TYPE = "phone_login_type";
    public static final String LOGIN_TYPE = "login_type";

    public static void logLoginCall() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent after the catch, so the event goes out even if a put failed, with whatever keys
        // were already written.
        SdkCoreData.getInstance().sendLog("login_call", obj);
    }

    public static void logBsdkLoginCall() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("bsdk_login_call", obj);
    }

    public static void logLogin(String loginWay, String gsdkLoginType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("login_way", loginWay);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
            // An empty or null login type leaves the key out instead of sending an empty value.
            if (!TextUtils.isEmpty(gsdkLoginType)) {
                obj.put(LOGIN_TYPE, gsdkLoginType);
            }
            // Unlike logLoginCall, the send sits inside the try, so a failed put drops the whole
            // event.
            SdkCoreData.getInstance().sendLog("login", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logFastLogin(@Nullable String provider, @Nullable String lkLabel, String gsdkLoginType) {
        JSONObject obj = new JSONObject();
        try {
            // A null label or provider becomes an empty string, so both keys are always present.
            obj.put("is_fast_login", lkLabel == null ? "" : lkLabel);
            obj.put("login_way", provider == null ? "" : provider);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
            if (!TextUtils.isEmpty(gsdkLoginType)) {
                obj.put(LOGIN_TYPE, gsdkLoginType);
            }
            SdkCoreData.getInstance().sendLog("login", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logLoginSuccess(@Nullable String loginWay) {
        JSONObject obj = new JSONObject();
        try {
            // Every success event is marked with growth_deepevent 1. Unlike logLogin, the login
            // type comes from the config rather than from a parameter.
            obj.put("growth_deepevent", 1);
            obj.put("login_way", loginWay == null ? "" : loginWay);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
            if (!TextUtils.isEmpty(GameSdkConfig.getLoginType())) {
                obj.put(LOGIN_TYPE, GameSdkConfig.getLoginType());
            }
            // The phone subtype is added only when the login way is exactly phone and a subtype is
            // configured; a phone login with an empty subtype adds nothing.
            if (!TextUtils.isEmpty(loginWay)
                    && "phone".equals(loginWay)
                    && !TextUtils.isEmpty(GameSdkConfig.getPhoneLoginType())) {
                obj.put(PHONE_LOGIN_TYPE, GameSdkConfig.getPhoneLoginType());
            }
            SdkCoreData.getInstance().sendLog("login_success", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logLoginFail(@Nullable String loginWay, int code, String message, @Nullable String logId) {
        JSONObject obj = new JSONObject();
        try {
            // The code is sent as text, so 1001 becomes "1001".
            obj.put("error_code", String.valueOf(code));
            obj.put("error_msg", message == null ? "" : message);
            obj.put("login_way", loginWay == null ? "" : loginWay);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
            obj.put("logid", logId == null ? "" : logId);
            if (!TextUtils.isEmpty(GameSdkConfig.getLoginType())) {
                obj.put(LOGIN_TYPE, GameSdkConfig.getLoginType());
            }
            if (!TextUtils.isEmpty(loginWay)
                    && "phone".equals(loginWay)
                    && !TextUtils.isEmpty(GameSdkConfig.getPhoneLoginType())) {
                obj.put(PHONE_LOGIN_TYPE, GameSdkConfig.getPhoneLoginType());
            }
            SdkCoreData.getInstance().sendLog("login_fail", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logLoginFailDetailed(@Nullable String loginWay, int code, String message, @Nullable String detail, @Nullable String logId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("error_code", String.valueOf(code));
            obj.put("error_msg", message == null ? "" : message);
            obj.put("login_way", loginWay == null ? "" : loginWay);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
            obj.put("logid", logId == null ? "" : logId);
            // Uses the same event name and keys as logLoginFail and adds a detail key only when
            // the detail text is non-empty.
            if (!TextUtils.isEmpty(detail)) {
                obj.put("detail", detail);
            }
            if (!TextUtils.isEmpty(GameSdkConfig.getLoginType())) {
                obj.put(LOGIN_TYPE, GameSdkConfig.getLoginType());
            }
            if (!TextUtils.isEmpty(loginWay)
                    && "phone".equals(loginWay)
                    && !TextUtils.isEmpty(GameSdkConfig.getPhoneLoginType())) {
                obj.put(PHONE_LOGIN_TYPE, GameSdkConfig.getPhoneLoginType());
            }
            SdkCoreData.getInstance().sendLog("login_fail", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logLoginChannelSuccess(long duration) {
        JSONObject obj = new JSONObject();
        try {
            // Duration is a long here but an int in logLoginChannelFail; both go out as JSON
            // numbers.
            obj.put("duration", duration);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_channel_success", obj);
    }

    public static void logLoginChannelFail(int errorCode, String errorMessage, int duration) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("error_code", Integer.toString(errorCode));
            obj.put("error_msg", errorMessage == null ? "" : errorMessage);
            obj.put("duration", duration);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_channel_fail", obj);
    }

    public static void logLoginChannelFailCode(String errorCode, String errorMessage) {
        JSONObject obj = new JSONObject();
        try {
            // No null replacement here: putting a null value into the platform JSONObject removes
            // the key, so a null code or message is simply absent.
            obj.put("error_code", errorCode);
            obj.put("error_msg", errorMessage);
            obj.put("login_id", GameSdkConfig.getLoginId());
            obj.put("ui_flag", GameSdkConfig.getUiFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_channel_fail", obj);
    }

    // ---- Purchase events ----

    public static void logStartPurchase(RocketPayInfo payInfo) {
        // When the CN flavor check passes, growth_deepevent 1 is added on top of the shared pay
        // info keys.
        JSONObject obj = buildPayInfoJson(payInfo);
        if (FlavorUtilKt.isCnFlavor()) {
            try {
                obj.put("growth_deepevent", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SdkCoreData.getInstance().sendLog("start_purchase", obj);
    }

    public static void logPurchaseSuccess(RocketPayInfo payInfo, HashMap<String, Object> extra) {
        // Writes into the caller's own map: growth_deepevent (CN flavor only) and the pay duration
        // are added before merging. A null map sends only the pay info payload.
        if (extra != null && FlavorUtilKt.isCnFlavor()) {
            extra.put("growth_deepevent", 1);
        }
        if (extra != null) {
            extra.put("duration", payInfo.getDuration());
        }
        JSONObject obj = buildPayInfoJson(payInfo);
        // Extra keys are written after the base keys, so a duplicate such as server_id in the
        // extras replaces the pay info value.
        obj = mergeMapInto(obj, extra);
        SdkCoreData.getInstance().sendLog("purchase_success", obj);
    }

    /**
     * Builds its payload the same way as the success event; only the event name differs.
     */
    public static void logPurchaseFail(RocketPayInfo payInfo, HashMap<String, Object> extra) {
        if (extra != null && FlavorUtilKt.isCnFlavor()) {
            extra.put("growth_deepevent", 1);
        }
        if (extra != null) {
            extra.put("duration", payInfo.getDuration());
        }
        JSONObject obj = buildPayInfoJson(payInfo);
        obj = mergeMapInto(obj, extra);
        SdkCoreData.getInstance().sendLog("purchase_fail", obj);
    }

    private static JSONObject buildPayInfoJson(RocketPayInfo payInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("role_id", payInfo.getRoleId());
            // The currency and the two empty product and pay type fields are fixed. The vip level
            // is sent as text, so 3 becomes "3".
            obj.put("currency", "rmb");
            obj.put("game_product_id", payInfo.getProductId());
            obj.put("channel_product_id", "");
            obj.put("pay_type", "");
            obj.put("vip_level", String.valueOf(payInfo.getRoleVipLevel()));
            obj.put("server_id", payInfo.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private static JSONObject mergeMapInto(JSONObject obj, HashMap<String, Object> extra) {
        JSONObject result = obj;
        if (extra != null) {
            try {
                // Writes each entry onto the object it was given, so the base payload is changed
                // in place.
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    result.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    // ---- Build detail error json ----

    public static String buildDetailErrorJson(@Nullable String detailErrorCode, @NonNull String detailErrorMsg) {
        JSONObject json = new JSONObject();
        try {
            // Empty or null inputs are left out: (null, "timeout") gives
            // {"detailErrorMsg":"timeout"}, and two empty inputs give {}.
            if (!TextUtils.isEmpty(detailErrorCode)) {
                json.put("detailErrorCode", detailErrorCode);
            }
            if (!TextUtils.isEmpty(detailErrorMsg)) {
                json.put("detailErrorMsg", detailErrorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String buildDetailErrorJsonWithCode(int code, @NonNull String message) {
        JSONObject json = new JSONObject();
        try {
            // The code is always written, as a number, and only the message is optional: (5, "")
            // gives {"detailErrorCode":5}.
            json.put("detailErrorCode", code);
            if (!TextUtils.isEmpty(message)) {
                json.put("detailErrorMsg", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // ---- Misc events ----

    public static void onLaunchEvent(Activity activity) {
        JSONObject obj = new JSONObject();
        try {
            // A launch that carries intent data logs the link and its gd_label parameter; any
            // other launch logs only the launch method.
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                Uri uri = activity.getIntent().getData();
                String cHideUserOperation = uri.getQueryParameter("gd_label");
                obj.put("deep_link", uri);
                // A link without that parameter sends an empty label rather than leaving the key
                // out.
                obj.put("gd_label", cHideUserOperation == null ? "" : cHideUserOperation);
            } else {
                obj.put("launch_method", "enter_launch");
            }
        } catch (Exception ignored) {
        }
        // Errors above are swallowed, and the event is still sent with whatever was written.
        SdkCoreData.getInstance().sendLog("launch_log", obj);
    }

    public static void logEvent(String eventName) {
        JSONObject obj = new JSONObject();
        // Sends the given event name with an empty payload.
        SdkCoreData.getInstance().sendLog(eventName, obj);
    }

    public static void logActivationCodeRestricted() {
        JSONObject obj = new JSONObject();
        SdkCoreData.getInstance().sendLog("activation_code_restricted", obj);
    }

    public static void logActivationCodeConvertResult(int result) {
        JSONObject obj = new JSONObject();
        try {
            // The result is sent as a number under the status key.
            obj.put("status", result);
        } catch (Exception ignored) {
        }
        SdkCoreData.getInstance().sendLog("activation_code_convert_result", obj);
    }

    public static void logUserCenterAccountResult(int type, String errorCode, String errorMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("error_code", errorCode);
            obj.put("error_msg", errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 0 reports an account switch and type 1 a logout. Any other type builds the payload
        // but sends nothing.
        switch (type) {
            case 0:
                SdkCoreData.getInstance().sendLog("usercenter_account_switch_result", obj);
                break;
            case 1:
                SdkCoreData.getInstance().sendLog("usercenter_account_logout_result", obj);
                break;
            default:
                break;
        }
    }
}
