/*
 * Exposes app, device and experiment data to web pages through bridge calls. getAppInfo first
 * checks the caller's URL with the inherited privilegeChecker. It then has fillCommonParams build
 * one JSON object of OS, locale, channel, identifiers, token and screen data from SDK singletons.
 * sendLogV3 forwards an event and its params string to the event logger. registerExperiments,
 * getExperimentValue and trackHeader read or write through services that ServiceManager returns on
 * each call. Every method is declared SYNC and returns its BridgeResult directly.
 */
package app.main;

import static app.main.BridgeConstants.ALL_PARAMS_KEY;
import static app.main.BridgeConstants.CODE;
import static app.main.BridgeConstants.ERROR;
import static app.main.BridgeConstants.SUCCESS;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.lib.AppLogNewUtils;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoBridgeModule extends BaseBridgeModule {
    private static final String TAG = "awy";

    /**
     * Lets a subclass supply its own URL checker instead of the shared WebViewUrlChecker.
     */
    protected AppInfoBridgeModule(@NotNull UrlChecker checker) {
        super(checker);
    }

    /**
     * Used by AppInfoModuleRegistrar, so registered instances check URLs with
     * WebViewUrlChecker.INSTANCE.
     */
    public AppInfoBridgeModule() {
        this(WebViewUrlChecker.INSTANCE);
    }

    /**
     * Returns the object built by fillCommonParams as a success, or an error result with the
     * message "get app info error" if building it throws.
     */
    @BridgeMethod(value = "getAppInfo", mode = "SYNC", access = "public")
    @NotNull
    public BridgeResult getAppInfo(@BridgeCaller BridgeHost bridgeHost) {
        // Callers outside the whitelist get a noPrivilege result with an empty data object, and
        // nothing is collected.
        boolean noPrivilege = !privilegeChecker.isUrlWhitelisted(bridgeHost);
        if (noPrivilege) {
            return BridgeResults.noPrivilegeResult(BridgeConstants.NO_PRIVILEGE);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Some puts sit outside fillCommonParams's inner try, and failures there reach this
            // catch. So the caller gets an error instead of a partly filled object.
            fillCommonParams(bridgeHost, jsonObject, privilegeChecker.isUrlWhitelisted(bridgeHost), bridgeHost.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            return BridgeResults.errorResult("get app info error");
        }
        return BridgeResults.successWithObject(jsonObject);
    }

    /**
     * 上报事件
     */
    @BridgeMethod(value = "sendLogV3", mode = "SYNC")
    public BridgeResult sendLogV3(@BridgeCaller BridgeHost bridgeHost,
                                  @BridgeParam(ALL_PARAMS_KEY) JSONObject allParams) {
        JSONObject res = new JSONObject();
        try {
            // code is 1 whenever the host has an activity, even if params was empty or not valid
            // JSON. It is 0 only when there is no activity, and both cases still return success.
            boolean result = sendLogEvent(bridgeHost.getActivity(), allParams);
            if (result) {
                res.put(CODE, 1);
            } else {
                res.put(CODE, 0);
            }
            return BridgeResult.FACTORY.success(res, SUCCESS);
        } catch (Exception e) {
        }
        // Reached only when something inside the try throws, such as reading the activity from a
        // null host.
        return BridgeResult.FACTORY.error(ERROR, res);
    }

    @BridgeMethod(value = "registerExperiments",mode = "SYNC")
    public BridgeResult registerExperiments(@BridgeParam("key") String key,
                                            @BridgeParam("owner") String owner,
                                            @BridgeParam("desc") String desc,
                                            @BridgeParam("defaultValue") Object defaultValue) {
        // A non-String defaultValue, such as a number or boolean, is registered as an empty string
        // rather than converted.
        String value = "";
        if(defaultValue instanceof String){
            value = (String)defaultValue;
        }
        // Arguments reach the service in the order key, desc, owner, value.
        ServiceManager.get().getService(IABTestService.class).registerExperiment(key,desc,owner,value);

        return BridgeResults.successWithObject(new JSONObject());
    }

    @BridgeMethod(value = "getExperimentValue",mode = "SYNC")
    public BridgeResult getExperimentValue(@BridgeParam("key") String key,
                                           @BridgeParam("exposure") String exposure) {
        // The value is returned under "result". A null value makes JSONObject.put drop the key, so
        // the object comes back empty.
        String value = ServiceManager.get().getService(IABTestService.class).getExperimentValue(key);
        JSONObject valueObj = new JSONObject();
        try {
            valueObj.put("result",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResults.successWithObject(valueObj);
    }

    @BridgeMethod(value = "trackHeader",mode = "SYNC")
    public BridgeResult trackHeader() {
        // The secure headers string is returned under "data".
        String secureHeaders = ServiceManager.get().getService(ISecureService.class).getSecureHeaders();
        JSONObject headerObj = new JSONObject();
        try {
            headerObj.put("data",secureHeaders);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return BridgeResults.successWithObject(headerObj);
    }

    /**
     * Fields inside the first try are best effort: any failure there is swallowed and the later
     * fields are still added. Failures after that try propagate to getAppInfo.
     */
    protected void fillCommonParams(BridgeHost bridgeHost, JSONObject jsonObject, boolean hasPrivileges, Context context) throws Exception {
        try {
            String version = Build.VERSION.RELEASE;
            // Caps the release string at 10 characters, so a 12-character value keeps only its
            // first 10.
            if (version != null && version.length() > 10) {
                version = version.substring(0, 10);
            }
            jsonObject.put("os_version", version);
            // sdk_language joins language and country with a dash, for example en-US, and
            // app_region repeats the country alone.
            jsonObject.put("sdk_language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            jsonObject.put("app_region", Locale.getDefault().getCountry());
            jsonObject.put("device_type", Build.MODEL);

            // channel is added only when the host has an activity.
            if (bridgeHost != null && bridgeHost.getActivity() != null) {
                String channel = AppLogContext.getInstance().getPangoLinkChannel(bridgeHost.getActivity());
                // If the link channel is empty, the fallback is "bsdk" when there is no config.
                // Otherwise it uses config channel when channel_data is null, and channel_data
                // when it is set.
                if(TextUtils.isEmpty(channel)) {
                    if (SdkCoreData.getInstance().getConfig() == null) {
                        channel = "bsdk";
                    } else if (SdkCoreData.getInstance().getConfig().channel_data == null) {
                        channel = SdkCoreData.getInstance().getConfig().channel;
                    } else {
                        channel = SdkCoreData.getInstance().getConfig().channel_data;
                    }
                }
                jsonObject.put("channel", channel);
            }
        } catch (Exception e) {
        }
        // platform is the string "0", not a number.
        jsonObject.put("platform", "0");
        // install_id and iid carry the same value, as do open_id and openudid.
        jsonObject.put("install_id", DeviceIdProvider.getInstallId());
        // req_id is the current time in milliseconds as a string, so two calls in the same
        // millisecond share it.
        String newString = "" + System.currentTimeMillis();
        jsonObject.put("req_id", newString);
        jsonObject.put("open_id", GameSdkConfig.getUniqueId());
        jsonObject.put("openudid", GameSdkConfig.getUniqueId());
        jsonObject.put("version_name", AppInfoUtils.getVersionName(SdkCoreData.getInstance().getAppContext()));
        jsonObject.put("language", Locale.getDefault().getLanguage());
        jsonObject.put("device_id", DeviceIdProvider.getDeviceId());
        jsonObject.put("iid", DeviceIdProvider.getInstallId());
        jsonObject.put("device_platform", "android");
        jsonObject.put("access_token", GameSdkConfig.getAccessToken());
        if (FlavorUtilKt.isI18nFlavor()) {
            jsonObject.put("gsdk_version", "2.8.5");
        } else {
            jsonObject.put("gsdk_version", "2.8.5");
        }
        // channel_op and aid are left out when the SDK config is null.
        if(SdkCoreData.getInstance().getConfig() != null){
            jsonObject.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        if(SdkCoreData.getInstance().getConfig() != null){
            jsonObject.put("aid", SdkCoreData.getInstance().getConfig().appId);
        }
        // User fields appear only when user info is available.
        UserInfo2 userInfo2 = WhiteListManager.INSTANCE.getSdkUserInfo();
        if (userInfo2 != null) {
            jsonObject.put("userid_b", userInfo2.getUserId());
            jsonObject.put("user_type", userInfo2.getUserType());
        }
        // Screen fields are read from the context argument, which getAppInfo supplies as the
        // host's activity.
        jsonObject.put("status_bar_height",StatusBarUtil.getStatusBarHeight(context));
        jsonObject.put("is_concave_screen",StatusBarUtil.isConcaveScreen(context));

    }

    /**
     * Returns false only when context is null. An empty params string returns true without logging
     * anything. Params that are not valid JSON are printed and dropped, and the method still
     * returns true.
     */
    private boolean sendLogEvent(Context context, JSONObject jsonObject) {
        if (context != null) {
            // optString gives an empty event name when the key is missing.
            String event = jsonObject.optString("event");
            String params = jsonObject.optString("params");
            if (TextUtils.isEmpty(params)) {
                return true;
            }
            try {
                JSONObject logParams = new JSONObject(params);
                AppLogNewUtils.onEventV3(event, logParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
