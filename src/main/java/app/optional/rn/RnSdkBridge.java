/*
 * Answers the host delegate calls by reading SDK core state and calling SDK services. Logging goes
 * to two monitor managers or to the SDK log, web pages open through the web view service, network
 * APIs are built on a new Retrofit per call, and getConfig encrypts tokens with AesCbcUtils.
 * Clipboard reads and clears share one invite_on gate, and the delegate mode lives in the static
 * BrnConfig.bundleMode. Exceptions that arrive with a Bundle become error_message notifications
 * sent through RnNotificationHub.
 */
package app.optional.rn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.bytedance.ttgame.sdk.module.utils.ClipboardUtils;
import com.ss.android.common.applog.TeaAgent;

import app.main.MonitorReporter;
import app.main.LoginFlagStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BrnHost.HostDelegate by forwarding each call to the SDK core, monitor, web view, share
 * and crash services.
 */
public class RnSdkBridge implements BrnHost.HostDelegate {
    private static final String DEBUG_MONITOR_EVENT = "game_debug_monitor";
    private static final String EXTRA_KEY = "extra";

    @Override
    public void sendJson(JSONObject object) {
        // The same object goes to both monitor managers under one event name.
        MonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, object);
        SdkMonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, object);
    }

    @Override
    public void recordEventDetail(String event, JSONObject json, JSONObject json2, JSONObject json3) {
        JSONObject params = new JSONObject();
        try {
            // json3 is nested under the extra key rather than merged; a null json3 leaves params
            // empty, since JSONObject.put with null removes the key.
            params.put(EXTRA_KEY, json3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorReporter.monitorEvent(event, json, json2, params);
        SdkMonitorManager.INSTANCE.monitorEvent(event, json, json2, params);
    }

    @Override
    public Context getBaseContext() {
        // Both this method and getActivityContext return the application context from the SDK
        // core.
        return SdkCoreData.getInstance().getAppContext();
    }

    @Override
    public String getDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    @Override
    public String getAppVersion() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public boolean isPrimaryFlagSet() {
        return FlavorUtilKt.isCnFlavor();
    }

    @Override
    public boolean isSecondaryFlagSet() {
        // Requires the SDK config to be loaded; this method and isDelegateEnabled read its flags
        // directly.
        return SdkCoreData.getInstance().getConfig().mIsSandBox;
    }

    @Override
    public boolean isDelegateEnabled() {
        return SdkCoreData.getInstance().getConfig().mIsBoe;
    }

    @Override
    public Context getActivityContext() {
        return SdkCoreData.getInstance().getAppContext();
    }

    @Override
    public boolean isDelegateReady() {
        // Ready exactly when BrnConfig is not in release mode.
        return !BrnConfig.releaseMode;
    }

    @Override
    public boolean installBundle(Context context, String path, String moduleName, boolean isLoadUnityArg) {
        int layout = 0;

        // Returns false and opens nothing when the context is null or no web view service is
        // registered.
        if (context != null && ServiceManager.get().getServices(IWebViewService.class) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from_source", "rn-android");
            // 0: unspecified, 1: sensor landscape, 2: sensor portrait
            if (!TextUtils.isEmpty(moduleName)) {
                if (moduleName.equals("sensorLandscape")) {
                    layout = 1;
                } else if (moduleName.equals("sensorPortrait")) {
                    layout = 2;
                }
            }
            bundle.putInt("orientation", layout);

            if (isLoadUnityArg) {
                Uri.Builder builder = Uri.parse(path).buildUpon();
                builder.appendQueryParameter("role_id", GameSdkConfig.roleId);
                builder.appendQueryParameter("server_id", GameSdkConfig.serverID);
                ServiceManager.get().getService(IWebViewService.class)
                        .showWebView(context, "", builder.build().toString(), bundle);
            } else {
                ServiceManager.get().getService(IWebViewService.class)
                        .showWebView(context, "", path, bundle);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void reportExceptionWithExtras(Exception exception, HashMap data) {
        // The app id is written into the caller's map under AID, so that map is changed; a null
        // map goes on to the crash reporter as null.
        String aid = SdkCoreData.getInstance().getConfig().appId;
        if (data != null) data.put("AID", aid);
        CrashReporter.reportException(exception, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the share service, whatever the request code.
        ServiceManager.get().getService(IShareService.class).handleShareResultOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getConfig(String plain) {
        String interceptedStr = "";
        // Null or empty input returns an empty string; an encryption failure also returns empty
        // after printing the stack trace.
        if (TextUtils.isEmpty(plain)) {
            return interceptedStr;
        }
        try {
            interceptedStr = AesCbcUtils.encrypt(String.valueOf(plain));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interceptedStr;
    }

    @Override
    public Application getApplication() {
        // Returns null when no app context is set; otherwise the stored context is cast, so it
        // must be an Application.
        if (SdkCoreData.getInstance().getAppContext() == null) {
            return null;
        }
        return (Application) SdkCoreData.getInstance().getAppContext();
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        // Each call builds a new Retrofit against the SDK server URL and creates the requested
        // interface on it; nothing is cached.
        return ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(serviceClass);
    }

    @Override
    public void recordEventJson(String eventName, JSONObject params) {
        SdkCoreData.getInstance().sendLog(eventName, params);
    }

    @Override
    public String getChannel() {
        // The app id serves as the channel, and the result is null when no config is loaded.
        if (SdkCoreData.getInstance().getConfig() != null) {
            return SdkCoreData.getInstance().getConfig().appId;
        }
        return null;
    }

    @Override
    public String getUserId() {
        // The && chain stops at the first null, so a missing core, config or rnConfig disables the
        // clipboard read, and the method then returns an empty string.
        boolean clipboardEnabled = SdkCoreData.getInstance() != null
                && SdkCoreData.getInstance().getConfig() != null
                && SdkCoreData.getInstance().getConfig().rnConfig != null
                && SdkCoreData.getInstance().getConfig().rnConfig.invite_on;
        return clipboardEnabled ? ClipboardUtils.INSTANCE.getText(
                SdkCoreData.getInstance().getAppContext()) : "";
    }

    @Override
    public void clearDelegateState() {
        // Uses the same gate as getUserId, so clearing is a no-op whenever reading is
        // disabled.
        boolean clipboardEnabled = SdkCoreData.getInstance() != null
                && SdkCoreData.getInstance().getConfig() != null
                && SdkCoreData.getInstance().getConfig().rnConfig != null
                && SdkCoreData.getInstance().getConfig().rnConfig.invite_on;
        if (clipboardEnabled) {
            ClipboardUtils.INSTANCE.clear(SdkCoreData.getInstance().getAppContext());
        }
    }

    @Override
    public void recordTag(String gurl, String uri) {
        // Stores uri under the key gurl; getDelegateString reads it back by the same key.
        LoginFlagStore.putString(gurl, uri, SdkCoreData.getInstance().getAppContext());
    }

    @Override
    public String getDelegateString(String path) {
        return LoginFlagStore.getString(path, SdkCoreData.getInstance().getAppContext());
    }

    @Override
    public void setDelegateMode(int code) {
        // The field is static, so the mode is shared by all instances and read back by
        // getDelegateMode.
        BrnConfig.bundleMode = code;
    }

    @Override
    public int getDelegateMode() {
        return BrnConfig.bundleMode;
    }

    @Override
    public void reportExceptionWithBundle(Exception e, Bundle bundle) {
        // Builds error params and sends them as an error_message notification, which is dropped if
        // no listener is set. An RnException keeps its own code, other exceptions get -2001 and a
        // null exception gets -9999. For example, a RuntimeException("boom") with a null bundle
        // gives error_code -2001, error_msg boom, scene_type 0 and an empty ingame_id.
        Map<String, String> params = new HashMap<>();
        if (e != null) {
            if (e instanceof RnException) {
                params.put("error_code", ((RnException) e).getErrorCode());
            } else {
                params.put("error_code", "-2001");
            }
            // getMessage may return null, and that null is then stored as the value.
            params.put("error_msg", e.getMessage());
        } else {
            params.put("error_code", "-9999");
            params.put("error_msg", "");
        }

        if (bundle != null) {
            // Missing type or inGameID keys fall back to 0 and the empty string, the same values
            // used for a null bundle.
            params.put("scene_type", bundle.getString("type", "0"));
            params.put("ingame_id", bundle.getString("inGameID", ""));
        } else {
            params.put("scene_type", "0");
            params.put("ingame_id", "");
        }

        RnNotificationHub.sendUnityMessage(RnNotificationHub.buildMessage(RnNotificationHub.ERROR_MESSAGE_ACTION, params));
    }

    @Override
    public boolean isDebugMode() {
        return RnBundleUtils.isBundleSupported();
    }

    @Override
    public boolean isAllGranted(List<String> param) {
        // Always false, whatever list is passed.
        return false;
    }

    @Override
    public void setDelegateTag(String param) {

    }

    @Override
    public String getLocale() {
        return "2.8.5";
    }

    @Override
    public String getBundleName() {
        return "2.8.5";
    }
}
