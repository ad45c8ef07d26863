/*
 * Exposes native helpers to React Native JavaScript under the module name "AndroidUtil". Each
 * @ReactMethod takes a JSON request string, parsed through RnBundleUtils into a Bundle or map, and
 * answers by invoking the JS callback with a success or failure JSON string built by
 * RnBundleUtils. Work that touches views or activities is posted to the current activity's UI
 * thread, and where an activity is checked, a missing one leads to a failure callback or to the
 * work being skipped. HTTP requests go through getRnReq, which builds a Retrofit call per request
 * and, for GET, appends parameters with addCommonParams. Session, login and config values are read
 * from static SDK singletons on each call rather than kept in this module.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.bytedance.react.framework.DouYinEntryActivity;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.IRnNetworkApi;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContent;
import com.bytedance.ttgame.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rn.model.RnLoginBean;
import com.bytedance.ttgame.rn.model.RnRoleAndServerResponse;
import com.bytedance.ttgame.rn.model.RnUserInfo;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import app.main.ApiCallback;
import app.main.ApiResponse2;
import app.main.MediaTypeHelper;
import app.main.MonitorReporter;
import app.main.RequestBodyHelper;

import app.optional.rn.DouYinAuthConfig;
import app.optional.rn.DouYinAuthManager;
import app.optional.rn.DouYinAuthParams;
import app.optional.rn.DouYinAuthSession;
import app.optional.rn.PlayerSession;
import app.optional.rn.QueryStringEncoder;
import app.optional.rn.RnBundleUtils;
import app.optional.rn.RnDeviceInfo;
import app.optional.rn.RnEventBridge;
import app.optional.rn.RnNotificationHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * RN 工具类
 */
public class RNUtilModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Name that JavaScript uses to reach this module, returned by getName; renaming it breaks
     * every JS call site.
     */
    private static final String UTIL_MODULE_NAME = "AndroidUtil";

    /**
     * Keys of the top-level request map read by getRnReq: the HTTP method, the target URL, the
     * nested params string, and the flag that sends POST data as a JSON body when its value is
     * "1".
     */
    private static final String RN_TYPE_KEY = "type";
    private static final String RN_URL_KEY = "url";
    private static final String RN_TYPE_PARAMS = "params";
    private static final String RN_CONTENT_TYPE_JSON = "isJson";
    private static final String TAG = RNUtilModule.class.getSimpleName();

    public RNUtilModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        // Registers for host lifecycle events; the three onHost callbacks below only log.
        reactContext.addLifecycleEventListener(this);
    }

    /**
     * RN 端发起网络请求
     *
     * @param request  请求 json
     * @param callback 回调
     */
    @ReactMethod
    public void getRequest(String request, final Callback callback) {
        Timber.tag(TAG).i("call native method : getRequest, request"+request);
        // Delegates to getRnReq; the callback is answered later from the network callback, not
        // before this method returns.
        getRnReq(request, callback, false);
    }


    @ReactMethod
    public void changePage(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : changePage, request"+request);
        final Bundle bundle = RnBundleUtils.parseBundle(request);
        // A request that did not parse to a bundle and a missing activity both fail at once,
        // before anything is posted to the UI thread.
        if (getCurrentActivity() == null || bundle == null) {
            callback.invoke(RnBundleUtils.failureJson());
            return;
        }

        getCurrentActivity().runOnUiThread(() -> {
                // The activity is read again inside the runnable, so the page opens on whichever
                // activity is current when the UI thread runs it.
                final Activity activity = getCurrentActivity();
                final IRNService service = ServiceManager.get().getService(IRNService.class);
                service.openPage(activity, bundle);
        });

    }

    @ReactMethod
    public void getUserInfo(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : getUserInfo, request:"+request);
        final RnUserInfo rnUserInfo = new RnUserInfo();
        rnUserInfo.access_token = GameSdkConfig.getAccessToken();
        rnUserInfo.sdk_open_id = GameSdkConfig.getUniqueId();
        // The channel falls back to an empty string when the SDK config is not loaded yet, so the
        // JS side always gets the key.
        rnUserInfo.channel = SdkCoreData.getInstance().getConfig() == null ? "" :
                SdkCoreData.getInstance().getConfig().getChannelOp();
        callback.invoke(RnBundleUtils.successJson(rnUserInfo));
    }

    @ReactMethod
    public void toast(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : toast, request:"+request);
        // A null or empty request fails before the activity is checked.
        if (TextUtils.isEmpty(request)) {
            callback.invoke(RnBundleUtils.failureJson("request is empty"));
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(RnBundleUtils.failureJson("activity is null"));
            return;
        }
        final String showText = request;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();
            }
        });
        // Success is reported right after the toast is posted, before it is actually shown on the
        // UI thread.
        callback.invoke(RnBundleUtils.successJson(("toast success")));
    }

    @ReactMethod
    public void share(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : share, request:"+request);
        final Activity activity = getCurrentActivity();
        final Bundle bundle = RnBundleUtils.parseBundle(request);
        if (activity == null || bundle == null) {
            callback.invoke(RnBundleUtils.failureJson("request is empty"));
            return;
        }
        // Both the config and its shareConfig are required because the runnable below reads
        // shareConfig.panelId to build the panel.
        if (SdkCoreData.getInstance().getConfig() == null || SdkCoreData.getInstance().getConfig().shareConfig == null) {
            callback.invoke(RnBundleUtils.failureJson("config is null"));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps the request keys title, url, image and desc onto the share model, limited
                // to H5 sharing; the result reaches JS only through the event callback below.
                TTShareModel.Builder model = new TTShareModel.Builder()
                        .setTitle(bundle.getString("title"))
                        .setLinkUrl(bundle.getString("url"))
                        .setThumbnailUrl(bundle.getString("image"))
                        .setText(bundle.getString("desc"))
                        .setIsOnlyShareH5(true)
                        .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                            @Override
                            public void onShareResultEvent(TTShareResult shareResult) {
                                String rnCallbackStr;
                                HashMap<String, Object> map = new HashMap<>();
                                if (shareResult != null) {
                                    String renType = TTShareItemType.getChannel(shareResult.shareType);
                                    Timber.tag("gsdk_rn").i("shareType");
                                    Timber.tag(TAG).i(renType);
                                    map.put("channel", renType);
                                    // An errorCode of 10000 counts as success and returns the
                                    // channel; any other code gives a failure whose message is
                                    // errorMsg followed directly by the code, e.g. "msg" and 5
                                    // give "msg5".
                                    if (shareResult.errorCode == 10000) {
                                        rnCallbackStr = RnBundleUtils.successJson(map);
                                    } else {
                                        rnCallbackStr = RnBundleUtils.failureJson(shareResult.errorMsg + shareResult.errorCode);
                                    }
                                    callback.invoke(rnCallbackStr);
                                    return;
                                }
                                // A null result is still reported as success, without a channel
                                // key.
                                rnCallbackStr = RnBundleUtils.successJson();
                                callback.invoke(rnCallbackStr);
                            }
                        });
                // The panel id comes from the share config; showing the panel returns at once and
                // the outcome arrives later through onShareResultEvent.
                TTPanelContent panelContent = new TTPanelContentBuilder(activity)
                        .withShareContent(model.build())
                        .withPanelId(SdkCoreData.getInstance().getConfig().shareConfig.panelId)
                        .build();

                IShareService service = ServiceManager.get().getService(IShareService.class);
                service.showPanel(activity, panelContent);
            }
        });
    }

    @ReactMethod
    public void  pop(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : pop, request:"+request);
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            callback.invoke(RnBundleUtils.failureJson("activity is empty"));
            return;
        }
        // Finishing and the callback both run on the UI thread; if no activity is current when the
        // runnable is posted, runOnMainThread drops it and no callback is sent.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                callback.invoke(RnBundleUtils.successJson("pop success"));
            }
        });
    }

    @ReactMethod
    public void getCommonParams(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : getCommonParams, request:"+request);
        HashMap<String, String> params = new HashMap<>();
        // Common network parameters are filled first, so the puts below override any key of the
        // same name.
        NetUtil.putCommonParams(params, false);
        params.put("access_token",GameSdkConfig.getAccessToken());

        // Language and country joined by an underscore, e.g. a locale of en-US gives "en_US".
        String international = Locale.getDefault().getLanguage() + "_"  + Locale.getDefault().getCountry();
        params.put("sdk_language", international);
        params.put("did", TeaAgent.getServerDeviceId());
        // The app id is chosen by build flavor: one value for the CN flavor, another otherwise.
        params.put("sdk_app_id", String.valueOf(FlavorUtilKt.isCnFlavor() ? 1781 : 1782));
        params.put("sdk_version", FlavorUtilKt.isCnFlavor() ? "2.8.5" : "2.8.5");
        callback.invoke(RnBundleUtils.successJson(params));
    }

    @ReactMethod
    public void getGameRoleAndServer(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : getGameRoleAndServer, request:"+request);
        RnRoleAndServerResponse response = new RnRoleAndServerResponse();
        // Copies the current static player session values, so JS sees whatever was last stored
        // there, with no validation.
        response.server_id = PlayerSession.serverId;
        response.role_id = PlayerSession.roleId;
        response.role_name = PlayerSession.roleName;
        response.friend_role_id = PlayerSession.friendRoleId;
        response.friend_uid = PlayerSession.friendUid;
        callback.invoke(RnBundleUtils.successJson(response));
    }

    @ReactMethod
    public void trackEvent(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : trackEvent, request:"+request);
        try {
            // JSONObject.get throws when a key is missing and the casts throw when eventName is
            // not a string or params is not an object; either way the exception is only logged and
            // success is still reported below.
            JSONObject jsonObject = new JSONObject(request);
            String eventName= (String) jsonObject.get("eventName");
            JSONObject params = (JSONObject) jsonObject.get("params");
            AppLogNewUtils.onEventV3(eventName, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.invoke(RnBundleUtils.successJson("trackEvent success"));
    }

    @ReactMethod
    public void isLogin(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : isLogin, request:"+request);
        RnLoginBean bean = new RnLoginBean();
        // Logged in means the SDK holds a non-empty unique id; an empty or null id reports false.
        bean.is_login = !TextUtils.isEmpty(GameSdkConfig.getUniqueId());
        callback.invoke(RnBundleUtils.successJson(bean));
    }

    @ReactMethod
    public void  monitorEvent(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : monitorEvent, request:"+request);
        try {
            // All four keys are required; a missing key or wrong type throws, and an exception in
            // the first reporter skips the second one, while the callback still reports success.
            JSONObject jsonObject = new JSONObject(request);
            String serviceName = (String) jsonObject.get("service_name");
            JSONObject category = (JSONObject) jsonObject.get("category");
            JSONObject metric = (JSONObject) jsonObject.get("metric");
            JSONObject extraLog = (JSONObject) jsonObject.get("extra_log");
            MonitorReporter.monitorEvent(serviceName,category,metric,extraLog);
            SdkMonitorManager.INSTANCE.monitorEvent(serviceName, category, metric, extraLog);
        }catch (Exception e) {
            e.printStackTrace();
        }

        callback.invoke(RnBundleUtils.successJson("monitor send success"));

    }

    @ReactMethod
    public void aesEncrypt(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : toast, aesEncrypt");
        final Bundle bundle = RnBundleUtils.parseBundle(request);
        if (bundle == null) {
            callback.invoke(RnBundleUtils.failureJson("rnRequest is null"));
            return;
        }

        // A missing need_encrypt_data key or an encryption exception still yields success with an
        // empty map, so JS has to check for the encrypt_data key.
        String needEncryptData = bundle.getString("need_encrypt_data");
        HashMap<String, String> map = new HashMap<>();
        if (needEncryptData!=null) {
            try {
                map.put("encrypt_data", AesCbcUtils.encrypt(needEncryptData));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        String rnCallbackStr = RnBundleUtils.successJson(map);
        callback.invoke(rnCallbackStr);
    }

    @ReactMethod
    public void aesDecrypt(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : toast, aesDecrypt:"+request);
        final Bundle bundle = RnBundleUtils.parseBundle(request);
        if (bundle == null) {
            callback.invoke(RnBundleUtils.failureJson("rnRequest is null"));
            return;
        }

        // Same contract as aesEncrypt: a missing input or a decryption failure gives success with
        // no decrypt_data key.
        String needDecryptData = bundle.getString("need_decrypt_data");
        HashMap<String, String> map = new HashMap<>();
        if (needDecryptData != null) {
            try {
                map.put("decrypt_data", AesCbcUtils.decrypt(needDecryptData));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        String rnCallbackStr = RnBundleUtils.successJson(map);
        callback.invoke(rnCallbackStr);
    }

    @ReactMethod
    public void sendMessageToUnity(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : sendMessageToUnity, request:"+request);
        final Bundle bundle = RnBundleUtils.parseBundle(request);
        if (bundle == null) {
            callback.invoke(RnBundleUtils.failureJson("rnRequest is null"));
            return;
        }

        String action = bundle.getString("action");
        // The nested params value is itself a JSON string and is parsed into its own map before
        // the message is built and sent on the UI thread.
        Map<String, String> params = RnBundleUtils.parseMap(bundle.getString("params"));
        String content = bundle.getString("message");
        runOnMainThread(() -> RnNotificationHub.sendToUnity(RnNotificationHub.buildMessage(action, params, content)));
    }

    @ReactMethod
    public void getSecretUid(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : getSecretUid, request:"+request);
        Map<String, Object> map = new HashMap<>();
        // Wrapped in a map so JS reads the value under the secretUid key.
        map.put("secretUid", RnDeviceInfo.getSecretUid());
        callback.invoke(RnBundleUtils.successJson(map));
    }

    @ReactMethod
    public void getEnv(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : getEnv, request:"+request);
        Map<String, Object> map = new HashMap<>();
        // Key spellings here are what the JS side reads, so they must not be corrected in
        // isolation.
        map.put("env", SdkCoreData.getInstance().getEnv());
        map.put("hostLoaction", RnDeviceInfo.getHostLocation());
        map.put("serverRegion", RnDeviceInfo.getHostLocation());
        callback.invoke(RnBundleUtils.successJson(map));
    }

    @ReactMethod
    public void openWebView(String request, final Callback callback) {
        Timber.tag(TAG).i("call native method : openWebView, request:"+request);
        final Bundle bundle = RnBundleUtils.parseBundle(request);
        if (bundle == null) {
            callback.invoke(RnBundleUtils.failureJson("rnRequest is null"));
            return;
        }

        String title = bundle.getString("title");
        String url  = bundle.getString("url");
        // Bundle.getInt returns 0 when orientation is missing, so the web view then receives
        // orientation 0.
        Integer orientation = bundle.getInt("orientation");

        Bundle extra = new Bundle();
        // Tags the web view request as coming from the Android RN side, alongside the orientation.
        extra.putString("from_source", "rn-android");
        extra.putInt("orientation", orientation);

        Set<IWebViewService> webViewServiceList = ServiceManager.get().getServices(IWebViewService.class);
        // The web view opens only when a service set is returned and an activity is current;
        // getService then picks the implementation that is used.
        if (webViewServiceList != null && getCurrentActivity() != null) {
            ServiceManager.get().getService(IWebViewService.class).showWebView(getCurrentActivity(), title, url, extra);
        }
    }

    @ReactMethod
    public void openAccountManagementPanel(String request, Callback callback) {
        // Stays false when no activity is current, which is reported to JS as a failure.
        boolean open = false;
        if (getCurrentActivity() != null) {
            open = RnDeviceInfo.openAccountManagement(getCurrentActivity());
        }
        if (open) {
            callback.invoke(RnBundleUtils.successJson());
        } else {
            callback.invoke(RnBundleUtils.failureJson());
        }
    }

    @Override
    public void onHostResume() {
        Timber.tag(TAG).i("onHostResume");
    }

    @Override
    public void onHostPause() {
        Timber.tag(TAG).i("onHostPause");
    }

    @Override
    public void onHostDestroy() {
        Timber.tag(TAG).i("onHostDestroy");
    }

    @Override
    public String getName() {
        return UTIL_MODULE_NAME;
    }

    private void runOnMainThread(final Runnable runnable) {
        // Drops the runnable without running it when no activity is current, so callers that
        // invoke the callback inside it send nothing in that case.
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 执行RN的 request 请求
     */
    private void getRnReq(final String request, final Callback callback, boolean needMsgToUnity) {
        // Without a callback no result can be delivered, so no request is built.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(request)) {
            callback.invoke(RnBundleUtils.failureJson("request is empty"));
            return;
        }

        // An unparsable request gets the same failure message as an empty one.
        final Map<String, String> requestMap = RnBundleUtils.parseMap(request);
        if (requestMap == null) {
            callback.invoke(RnBundleUtils.failureJson("request is empty"));
            return;
        }

        String type = requestMap.get(RN_TYPE_KEY);
        final String url = requestMap.get(RN_URL_KEY);
        // params is null when the nested params value is missing or does not parse; GET handles
        // that below.
        final Map<String, String> params = RnBundleUtils.parseMap(requestMap.get(RN_TYPE_PARAMS));
        final IRetrofitService service = ServiceManager.get().getService(IRetrofitService.class);
        // A new Retrofit instance is built from the request URL for every call, and the same URL
        // is also passed to each API method.
        final IRnNetworkApi rnNetworkApi = service.createNewRetrofit(url).create(IRnNetworkApi.class);
        Timber.tag(TAG).d(Thread.currentThread().getName());

        // An absent isJson key defaults to "0", meaning form-encoded POST.
        String isJson = !requestMap.containsKey(RN_CONTENT_TYPE_JSON) ? "0" : requestMap.get(RN_CONTENT_TYPE_JSON);
        Call<String> repos = null;
        // Only the exact strings "post" and "POST" select POST; any other value, including a
        // missing type or "Post", falls through to GET.
        if ("post".equals(type) || "POST".equals(type)) {
            if ("1".equals(isJson)) {
                // The JSON body is the raw nested params string from the request, not the parsed
                // map, so its formatting reaches the server unchanged.
                repos = rnNetworkApi.getRequestPostJSON(true, url,
                        null, RequestBodyHelper.create(MediaTypeHelper.parse("application/json; charset=utf-8"), requestMap.get(RN_TYPE_PARAMS)),
                        null);
            } else {
                repos = rnNetworkApi.getRequestPost(true, url, null, params, null);
            }
        } else {
            // GET with no parsed params uses the URL as given; otherwise the params are appended
            // to its query string.
            repos = rnNetworkApi.getRequestGet(true, params == null ? url : addCommonParams(url, params), null, null, null);
        }
        try {
            // enqueue runs asynchronously; on a response the raw body is passed to JS without a
            // success wrapper, while a failure is wrapped with failureJson.
            repos.enqueue(new ApiCallback<String>() {

                @Override
                public void onResponse(Call<String> call, ApiResponse2<String> response) {
                    callback.invoke(response.getBody());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    callback.invoke(RnBundleUtils.failureJson("network request error"));
                }
            });
        } catch (Exception e) {
            // An exception while enqueuing is only logged, and the callback is not invoked on that
            // path.
            e.printStackTrace();
        }
    }

    /**
     * 将参数拼接到 url 的查询串中
     */
    public String addCommonParams(String url, Map<String, String> params) {
        // Picks the separator from the URL: "?" when it has no query yet, "&" otherwise, e.g.
        // "/path" with x=1 gives "/path?x=1" and "/path?y=2" gives "/path?y=2&x=1".
        StringBuilder stringBuilder = new StringBuilder(url);
        if (stringBuilder.toString().indexOf('?') < 0) {
            stringBuilder.append("?");
        } else {
            stringBuilder.append("&");
        }
        List<Pair<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> item : params.entrySet()) {
            // String.valueOf turns a null value into the text "null"; pairs follow the map's
            // iteration order.
            list.add(new Pair<>(item.getKey(), String.valueOf(item.getValue())));
        }
        // The pair list is encoded by QueryStringEncoder with UTF-8 and appended after the
        // separator.
        stringBuilder.append(QueryStringEncoder.encode(list, "UTF-8"));
        return stringBuilder.toString();
    }

    @ReactMethod
    public void getDouYinAuthCode(String request, final Callback callback) {
        Timber.tag(TAG).i("call native method : getDouYinAuthCode, request:"+request);
        final Bundle bundle = RnBundleUtils.parseBundle(request);
        if (bundle == null) {
            callback.invoke(RnBundleUtils.failureJson("rnRequest is null"));
            return;
        }

        String clientKey = bundle.getString("clientKey");
        // A missing or empty clientKey from JS falls back to the platform key read through the
        // current activity.
        if (StringUtil.isNullOrEmpty(clientKey)) {
            clientKey = RnBundleUtils.readPlatformKey(getCurrentActivity());
        }

        String scope = bundle.getString("scope");
        String state = bundle.getString("state");
        // The auth params are set before the session is obtained, so the session is created with
        // this client key.
        DouYinAuthManager.setParams(new DouYinAuthParams(clientKey));
        DouYinAuthSession session = DouYinAuthManager.getSession(getCurrentActivity());

        DouYinAuthConfig.Builder builder = new DouYinAuthConfig.Builder();

        builder.scope = scope;
        builder.state = state;
        // 回调Activity类全路径
        builder.callerEntryActivity = DouYinEntryActivity.class.getName();

        // The result callback is held statically on the entry activity and set before authorize
        // starts, because the auth result arrives through that activity rather than as a return
        // value.
        DouYinEntryActivity.setAuthCallback(new DouYinEntryActivity.AuthCallback() {
            @Override
            public void onAuthSuccess(DouYinAuthConfig.Result result) {
                // Only the granted permissions are logged; the auth code itself goes to JS in the
                // map below.
                Timber.tag(TAG).i("auth success\uff0cgrantedPermissions\uff1a" + result.grantedPermissions);
                final Map<String, Object> map = new HashMap<>();
                map.put("authCode", result.authCode);
                callback.invoke(RnBundleUtils.successJson(map));
            }

            @Override
            public void onAuthFailed(DouYinAuthConfig.Result result) {
                Timber.tag(TAG).i("auth failed\uff1a" + result.grantedPermissions);
                // A failure passes the result's error message to JS.
                callback.invoke(RnBundleUtils.failureJson(result.errorMsg));
            }
        });
        session.authorize(builder);
    }

    @ReactMethod
    public void closeRNWindow(String request, Callback callback) {
        Timber.tag(TAG).i("call native method : closeRNWindow");
        // The window is closed on the UI thread and the callback follows; a null callback is
        // tolerated here.
        runOnMainThread(() -> {
            RnEventBridge.closeWindow(getCurrentActivity(), "");
            if (callback != null) {
                callback.invoke(RnBundleUtils.successJson());
            }
        });
    }


    @ReactMethod
    public void isEmulator(String request, final Callback callback) {
        // The check is asynchronous: OnSuccess passes its boolean argument to JS as the success
        // payload, and OnFailed passes its string argument as the failure message.
        ServiceManager.get().getService(ISecureService.class).isEmulator(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean b, String s) {
                if (callback != null) {
                    callback.invoke(RnBundleUtils.successJson(b));
                }
            }

            @Override
            public void OnFailed(int i, String s) {
                if (callback != null) {
                    callback.invoke(RnBundleUtils.failureJson(s));
                }
            }
        });
    }
}
