/*
 * Builds share links, fetches and posts invite codes, and applies invite data that arrives through
 * launch intents or clipboard text, all through one shared instance. Invite and bind state lives
 * in preferences under keys such as self_invitation_code, invitation_code, fission_bind_info,
 * fission_zlink and attrition_flag, so calls made at different times read each other's results.
 * Network calls go through an INetwork resolved from ServiceRegistry, using the callback's base
 * URL or the configured default. Their outcomes return to the fission callback on the main thread.
 * Link data and clipboard data both end in applyFissionData, which acts once, after which
 * attrition_flag blocks it.
 */
package platform.optional.share;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IClipboardChecker;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;
import com.bytedance.ug.sdk.deeplink.fission.CallbackForFission;
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    private static boolean enabled;

    private EventReporter() {}

    public static EventReporter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Adds device_id and aid from the deep-link dependency, then each extra pair, in that order.
     * appendQueryParameter encodes the value and appends it, so an extra key equal to device_id
     * adds a second parameter rather than replacing the first. When the dependency is absent, only
     * the extras are added.
     */
    private void appendCommonParams(Uri.Builder builder, Map<String, String> extraParams) {
        if (builder == null) return;
        IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
        if (depend != null) {
            builder.appendQueryParameter("device_id", depend.getDeviceId());
            builder.appendQueryParameter("aid", depend.getAppId());
        }
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns the input unchanged when it is empty or cannot be parsed; otherwise it returns the
     * URL with the common parameters appended.
     */
    private String buildUrlWithParams(String baseUrl, Map<String, String> extraParams) {
        if (TextUtils.isEmpty(baseUrl)) return baseUrl;
        Uri.Builder builder = null;
        try {
            builder = Uri.parse(baseUrl).buildUpon();
        } catch (Exception e) {
            e.printStackTrace();
        }
        appendCommonParams(builder, extraParams);
        return builder != null ? builder.toString() : baseUrl;
    }

    /**
     * Returns null when no INetwork is registered or the post throws; callers treat an empty
     * response as a network failure and report -1.
     */
    private String postRequest(String url, Map<String, String> headers, byte[] body) {
        INetwork network = ServiceRegistry.resolve(INetwork.class);
        String response = null;
        if (network != null) {
            try {
                response = network.post(url, headers, body, false, "application/json; charset=utf-8", true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Hands the current clipboard texts to the checker registered as "fission", stamped with the
     * current time in milliseconds; it does nothing when no such checker is registered.
     */
    public void checkClipboard() {
        IClipboardChecker checker = ClipboardLinkHandler.getInstance().getChecker("fission");
        if (checker == null) return;
        long timestamp = System.currentTimeMillis();
        checker.process(ClipboardLinkHandler.getInstance().getClipboardTexts(), timestamp);
    }

    public void processClipData(ClipData clipData) {
        IClipboardChecker checker = ClipboardLinkHandler.getInstance().getChecker("fission");
        if (checker == null) return;
        // Same checker path as checkClipboard, but for texts taken from a given ClipData, with -1
        // passed in place of a timestamp.
        checker.process(ClipboardLinkHandler.getInstance().extractTexts(clipData), -1);
    }

    /**
     * Records the code as the user's own first, so it is saved even when the URL is empty or
     * unparsable and comes back unchanged. On success the URL gains one zlink_data parameter
     * holding JSON such as {"ug_code":"A1","extra":{...}}, the same two keys that processZlinkData
     * and applyFissionData read back. JSONObject.put with a null value removes the key, so a null
     * code or extra is simply absent from the JSON.
     */
    public String buildShareUrl(String originalUrl, String invitationCode, Object extraObj) {
        saveSelfInvitationCode(invitationCode);
        if (TextUtils.isEmpty(originalUrl)) return originalUrl;
        Uri.Builder builder = null;
        try {
            builder = Uri.parse(originalUrl).buildUpon();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (builder == null) return originalUrl;

        JSONObject payload = new JSONObject();
        try {
            payload.put("ug_code", invitationCode);
            payload.put("extra", extraObj);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.appendQueryParameter("zlink_data", payload.toString());
        return builder.toString();
    }

    /**
     * The callback's base URL wins whenever it is non-empty; otherwise the configured server URL
     * is used. Callers append paths such as "share/get_invite_code" directly, so a base must end
     * with a slash.
     */
    private String getFissionBaseUrl(CallbackForFission callback) {
        String defaultBase = DeepLinkConfigs.serverUrl("https://share-api.example/luckycat/share_api/v1/");
        if (callback == null) {
            return defaultBase;
        }
        String callBackBase = callback.getRequestBaseUrlForFission();
        return TextUtils.isEmpty(callBackBase) ? defaultBase : callBackBase;
    }

    /**
     * Runs the request on the calling thread and reports through notifyInviteResult. It reports -1
     * when no response came back, the server's err_no when the body parses, and -2 when it does
     * not.
     */
    public void fetchInviteCode(String accessToken) {
        String response = null;
        CallbackForFission callback = DeepLinkDependProvider.getFissionCallback();
        // An empty token falls back to the one the fission callback supplies.
        if (TextUtils.isEmpty(accessToken) && callback != null) {
            accessToken = callback.getAccessToken();
        }
        try {
            String baseUrl = getFissionBaseUrl(callback);
            if (TextUtils.isEmpty(baseUrl)) return;
            String url = baseUrl + "share/get_invite_code";
            INetwork network = ServiceRegistry.resolve(INetwork.class);
            if (network != null) {
                Map<String, String> headers = new HashMap<>();
                headers.put("luckycat-token", accessToken);
                response = network.get(buildUrlWithParams(url, null), headers, true, 100 * 1024);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (TextUtils.isEmpty(response)) {
            notifyInviteResult(-1, "网络请求异常", "");
            return;
        }

        String inviteCode = "";
        try {
            JSONObject result = new JSONObject(response);
            // A body without err_no defaults to 1, so it reports failure rather than success.
            int errorNo = result.optInt("err_no", 1);
            String errorTips = result.optString("err_tips");
            JSONObject dataObj = result.optJSONObject("data");
            if (dataObj != null) {
                inviteCode = dataObj.optString("invite_code");
            }
            // saveSelfInvitationCode ignores an empty code, so a reply without data leaves the
            // earlier stored code in place.
            saveSelfInvitationCode(inviteCode);
            notifyInviteResult(errorNo, errorTips, inviteCode);
        } catch (Exception e) {
            e.printStackTrace();
            notifyInviteResult(-2, "处理响应数据出错", inviteCode);
        }
    }

    /**
     * Empty codes are dropped, so a stored code is never overwritten with nothing.
     */
    public void saveSelfInvitationCode(String code) {
        if (TextUtils.isEmpty(code)) return;
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
        if (prefs == null) return;
        prefs.putString("self_invitation_code", code);
    }

    /**
     * Returns the received invitation code unless it equals the user's own code. For example,
     * stored "A1" with own "A1" gives null, while own "B2" gives "A1".
     */
    public String getInvitationCode() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
        if (prefs == null) return null;
        String code = prefs.getString("invitation_code", "");
        String selfCode = prefs.getString("self_invitation_code", "");
        return selfCode.equals(code) ? null : code;
    }

    public String getSelfInvitationCode() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
        if (prefs == null) return null;
        return prefs.getString("self_invitation_code", null);
    }

    /**
     * Fills in the token from the fission callback when it is empty, then leaves storage of the
     * code to ClipboardLinkHandler.
     */
    public void bindInviteCode(String accessToken, String code) {
        if (TextUtils.isEmpty(accessToken)) {
            CallbackForFission callback = DeepLinkDependProvider.getFissionCallback();
            if (callback != null) {
                accessToken = callback.getAccessToken();
            }
        }
        ClipboardLinkHandler.getInstance().storeFissionCode(accessToken, code);
    }

    /**
     * Posts {"invite_code": code} and reports through notifyFissionResult with the same -1 and -2
     * codes as fetchInviteCode; here a missing err_no defaults to -1.
     */
    public void postInviteCode(String accessToken, String invitationCode) {
        Map<String, String> headers = new HashMap<>();
        headers.put("luckycat-token", accessToken);
        CallbackForFission callback = DeepLinkDependProvider.getFissionCallback();
        String baseUrl = getFissionBaseUrl(callback);
        if (TextUtils.isEmpty(baseUrl)) return;
        String url = buildUrlWithParams(baseUrl + "share/post_invite_code", null);

        JSONObject body = new JSONObject();
        JsonUtils.putString(body, "invite_code", invitationCode);

        String response = postRequest(url, headers, body.toString().getBytes());
        if (TextUtils.isEmpty(response)) {
            notifyFissionResult(-1, "网络请求异常", "");
            return;
        }

        String extra = "";
        try {
            JSONObject result = new JSONObject(response);
            int errorNo = result.optInt("err_no", -1);
            String errorTips = result.optString("err_tips");
            JSONObject dataObj = result.optJSONObject("data");
            extra = dataObj != null ? dataObj.optString("extra") : null;
            // The callback hears the result before the bind info is stored and the checker is
            // reset.
            notifyFissionResult(errorNo, errorTips, extra);

            // Only err_no 0 with a non-empty extra counts as a completed bind.
            if (errorNo != 0 || TextUtils.isEmpty(extra)) return;

            SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
            if (prefs != null) {
                prefs.putString("fission_bind_info", extra);
            }

            // Removes the matched clipboard text and clears the checker's stored match, so the
            // same text is not processed again.
            ClipboardLinkHandler handler = ClipboardLinkHandler.getInstance();
            FissionChecker checker = (FissionChecker) handler.getChecker("fission");
            if (checker != null) {
                handler.removeClipboardItem(checker.getOriginalText());
                checker.setOriginalText(null);
                checker.setExtractedLink(null);
                checker.setFissionUri(null);
                checker.setMatchedText(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFissionResult(-2, "处理响应数据出错", extra);
        }
    }

    /**
     * Looks for zlink_data on the launch URI first. Failing that, it treats the URI's scheme query
     * parameter as a second URI string and reads zlink_data from there. Nothing happens when the
     * intent is null, it has no data, or both lookups come up empty.
     */
    public void handleLaunchIntent(Intent action) {
        if (action == null) return;
        Uri uri = action.getData();
        if (uri == null) return;

        String zlinkData = uri.getQueryParameter("zlink_data");
        if (!TextUtils.isEmpty(zlinkData)) {
            handleZlinkData(zlinkData);
            return;
        }

        String zlinkId = uri.getQueryParameter("zlink");
        if (!TextUtils.isEmpty(zlinkId)) {
            zlinkData = uri.getQueryParameter("zlink_data");
        }

        // For example, a launch URI whose scheme parameter decodes to another URI that carries
        // zlink_data takes this path.
        if (TextUtils.isEmpty(zlinkData)) {
            zlinkId = uri.getQueryParameter("scheme");
            if (TextUtils.isEmpty(zlinkId)) return;
            uri = Uri.parse(zlinkId);
            zlinkData = uri.getQueryParameter("zlink_data");
        }

        handleZlinkData(zlinkData);
    }

    /**
     * When called on the main thread, the work is handed to MainThreadExecutor.execute; on any
     * other thread it runs inline.
     */
    private void handleZlinkData(final String dataStr) {
        if (TextUtils.isEmpty(dataStr)) return;
        if (MainThreadExecutor.isMainThread()) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    processZlinkData(dataStr);
                }
            });
        } else {
            processZlinkData(dataStr);
        }
    }

    /**
     * The checker parses the ug_code out of the JSON and stores it if new, and only then is the
     * whole JSON applied. It is applied with an empty fission code, so no clipboard text is
     * removed. JSON that fails to parse gives a null object, which applyFissionData ignores.
     */
    private void processZlinkData(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) return;
        ClipboardLinkHandler handler = ClipboardLinkHandler.getInstance();
        if (handler == null) return;
        IClipboardChecker checker = handler.getChecker("fission");
        if (checker == null) return;

        FissionChecker fissionChecker = (FissionChecker) checker;
        String inviteCode = fissionChecker.parseUgCode(dataStr);
        fissionChecker.saveInvitationCodeIfNew(inviteCode);

        if (!TextUtils.isEmpty(inviteCode)) {
            JSONObject dataObj = null;
            try {
                dataObj = new JSONObject(dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            applyFissionData("", dataObj);
        }
    }

    /**
     * Success means result 0. The callback runs directly when already on the main thread and is
     * posted there from other threads.
     */
    public void notifyInviteResult(final int result, final String message, final String inviteCode) {
        CallbackForFission callback = DeepLinkDependProvider.getFissionCallback();
        if (callback == null) return;
        if (MainThreadExecutor.isMainThread()) {
            callback.onResultForInvitationCode(result == 0, message, inviteCode);
        } else {
            MainThreadExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResultForInvitationCode(result == 0, message, inviteCode);
                }
            });
        }
    }

    /**
     * Same threading as notifyInviteResult, but for the bind result callback.
     */
    public void notifyFissionResult(final int result, final String message, final String inviteCode) {
        CallbackForFission callback = DeepLinkDependProvider.getFissionCallback();
        if (callback == null) return;
        if (MainThreadExecutor.isMainThread()) {
            callback.onResultForCheckFission(result == 0, message, inviteCode);
        } else {
            MainThreadExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResultForCheckFission(result == 0, message, inviteCode);
                }
            });
        }
    }

    /**
     * Hands link data to the host's processCustomParameter once. It stops on null data, an empty
     * ug_code, a ug_code equal to the user's own code, a missing dependency or preferences, or an
     * attrition_flag already set.
     */
    public void applyFissionData(String fissionCode, final JSONObject data) {
        if (data == null) return;
        String ugCode = data.optString("ug_code");
        if (TextUtils.isEmpty(ugCode)) return;

        String selfCode = getSelfInvitationCode();
        if (!TextUtils.isEmpty(selfCode) && selfCode.equals(ugCode)) return;

        final IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
        if (depend == null) return;

        final SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
        if (prefs == null) return;

        boolean attritionFlag = prefs.getBoolean("attrition_flag", false);
        if (attritionFlag) return;

        final String currentFissionCode = fissionCode;
        if (MainThreadExecutor.isMainThread()) {
            boolean consumed = depend.processCustomParameter(data);
            // The flag is set whether or not the host consumed the data, so later data never
            // reaches processCustomParameter.
            prefs.putBoolean("attrition_flag", true);
            // Only consumed data removes the clipboard text it came from, and only when that text
            // is known.
            if (consumed && !TextUtils.isEmpty(currentFissionCode)) {
                ClipboardLinkHandler.getInstance().removeClipboardItem(currentFissionCode);
            }
        } else {
            MainThreadExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    boolean consumedInner = depend.processCustomParameter(data);
                    prefs.putBoolean("attrition_flag", true);
                    if (consumedInner && !TextUtils.isEmpty(currentFissionCode)) {
                        ClipboardLinkHandler.getInstance().removeClipboardItem(currentFissionCode);
                    }
                }
            });
        }
    }

    /**
     * A clipboard text with its zlink data (the ug_code and extra): the data is applied as a link's
     * would be, and the text removed from the clipboard when the app took it.
     */
    public void report(String text, JSONObject zlinkData) {
        applyFissionData(text, zlinkData);
    }

    /** Keeps the fission code found (the one kept before becomes the history). */
    public void saveFissionZlink(String zlinkClickTime, String fissionZlink) {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
        if (TextUtils.isEmpty(fissionZlink) || prefs == null) return;
        // The earlier value moves to history before the new one is stored; for example, current
        // "A" followed by saving "B" leaves history "A" and current "B".
        prefs.putString("history_fission_zlink", prefs.getString("fission_zlink", ""));
        prefs.putString("fission_zlink", fissionZlink);
    }

    /**
     * Gives an empty string when preferences are unavailable or nothing was stored;
     * getHistoryFissionZlink below behaves the same for the history key.
     */
    public String getCachedFissionZlink() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
        return prefs == null ? "" : prefs.getString("fission_zlink", "");
    }

    public String getHistoryFissionZlink() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(DeepLinkApi.getApplication());
        return prefs == null ? "" : prefs.getString("history_fission_zlink", "");
    }

    private boolean isOkCode(int code) {
        return code == 10001 || code == 10003 || code == 0;
    }

    private boolean isAcceptableCode(int code) {
        return code == 10001 || code == 10003 || code == 0
                || code == 12003 || code == 12004;
    }

    /**
     * Holder whose static field is created when getInstance first touches the class, giving one
     * shared EventReporter.
     */
    static class SingletonHolder {
        private static EventReporter instance = new EventReporter();

        private SingletonHolder() {}
    }
}
