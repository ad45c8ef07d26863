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
 * Implements SdkFacade.SdkBridge by forwarding each call to the SDK core, monitor, web view, share
 * and crash services.
 */
public class RnSdkBridge implements SdkFacade.SdkBridge {
    private static final String DEBUG_MONITOR_EVENT = "game_debug_monitor";
    private static final String EXTRA_KEY = "extra";

    @Override
    public void reportDebugLog(JSONObject object) {
        // The same debug payload goes to both monitor managers under one event name.
        MonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, object);
        SdkMonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, object);
    }

    @Override
    public void reportEvent(String event, JSONObject json, JSONObject json2, JSONObject json3) {
        // The third JSON object is nested under "extra"; the first two pass through unchanged to
        // both reporters.
        JSONObject params = new JSONObject();
        try {
            params.put(EXTRA_KEY, json3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorReporter.monitorEvent(event, json, json2, params);
        SdkMonitorManager.INSTANCE.monitorEvent(event, json, json2, params);
    }

    @Override
    public Context getAppContext() {
        return SdkCoreData.getInstance().getAppContext();
    }

    @Override
    public String getDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    @Override
    public String getTeaDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public boolean isCnFlavor() {
        return FlavorUtilKt.isCnFlavor();
    }

    @Override
    public boolean isSandbox() {
        return SdkCoreData.getInstance().getConfig().mIsSandBox;
    }

    @Override
    public boolean isBoe() {
        return SdkCoreData.getInstance().getConfig().mIsBoe;
    }

    @Override
    public Context getContext() {
        return SdkCoreData.getInstance().getAppContext();
    }

    @Override
    public boolean isReleaseBuild() {
        return !RnState.debugMode;
    }

    @Override
    public boolean openWebView(Context context, String path, String moduleName, boolean isLoadUnityArg) {
        // Stays 0 (unspecified) when moduleName is empty or names neither sensor orientation.
        int layout = 0;

        // Returns false without opening anything when there is no context or no web view service.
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
    public void reportException(Exception exception, HashMap data) {
        // The app id is added only when a map was passed; a null map reaches the crash reporter as
        // null.
        String aid = SdkCoreData.getInstance().getConfig().appId;
        if (data != null) data.put("AID", aid);
        CrashReporter.reportException(exception, data);
    }

    @Override
    public void handleShareResult(int requestCode, int resultCode, Intent data) {
        ServiceManager.get().getService(IShareService.class).handleShareResultOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String encryptAes(String plain) {
        // Empty input returns "" without calling the cipher, and an encryption failure also yields
        // "" rather than throwing.
        String interceptedStr = "";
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
        // Returns null before the cast when the SDK has no context yet; otherwise the stored
        // context is assumed to be the Application.
        if (SdkCoreData.getInstance().getAppContext() == null) {
            return null;
        }
        return (Application) SdkCoreData.getInstance().getAppContext();
    }

    @Override
    public <T> T createRetrofitService(Class<T> serviceClass) {
        // Every call builds a new Retrofit instance against the fixed GSDK server URL.
        return ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(serviceClass);
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        SdkCoreData.getInstance().sendLog(eventName, params);
    }

    @Override
    public String getAppId() {
        if (SdkCoreData.getInstance().getConfig() != null) {
            return SdkCoreData.getInstance().getConfig().appId;
        }
        return null;
    }

    @Override
    public String getClipboardText() {
        // Clipboard access is gated on rnConfig.invite_on; with no instance, config or rnConfig
        // the text is "".
        boolean clipboardEnabled = SdkCoreData.getInstance() != null
                && SdkCoreData.getInstance().getConfig() != null
                && SdkCoreData.getInstance().getConfig().rnConfig != null
                && SdkCoreData.getInstance().getConfig().rnConfig.invite_on;
        return clipboardEnabled ? ClipboardUtils.INSTANCE.getText(
                SdkCoreData.getInstance().getAppContext()) : "";
    }

    @Override
    public void clearClipboard() {
        // Uses the same gate as getClipboardText, so clearing is a no-op whenever reading is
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
    public void openPage(String gurl, String uri) {
        LoginFlagStore.saveValue(gurl, uri, SdkCoreData.getInstance().getAppContext());
    }

    @Override
    public String resolveUrl(String path) {
        return LoginFlagStore.getValue(path, SdkCoreData.getInstance().getAppContext());
    }

    @Override
    public void setRnState(int code) {
        RnState.state = code;
    }

    @Override
    public int getRnState() {
        return RnState.state;
    }

    @Override
    public void reportErrorEvent(Exception e, Bundle bundle) {
        // Error codes: RnException supplies its own, any other exception "-2001", a null exception
        // "-9999".
        Map<String, String> params = new HashMap<>();
        if (e != null) {
            if (e instanceof RnException) {
                params.put("error_code", ((RnException) e).getErrorCode());
            } else {
                params.put("error_code", "-2001");
            }
            params.put("error_msg", e.getMessage());
        } else {
            params.put("error_code", "-9999");
            params.put("error_msg", "");
        }

        if (bundle != null) {
            // Missing bundle keys fall back to scene type "0" and an empty in-game id, the same
            // values used for a null bundle.
            params.put("scene_type", bundle.getString("type", "0"));
            params.put("ingame_id", bundle.getString("inGameID", ""));
        } else {
            params.put("scene_type", "0");
            params.put("ingame_id", "");
        }

        // The result is delivered only if a Unity listener has been registered.
        RnNotificationHub.sendUnityMessage(RnNotificationHub.buildMessage(RnNotificationHub.ERROR_MESSAGE_ACTION, params));
    }

    @Override
    public boolean isFeatureEnabled() {
        return RnBundleUtils.isBundleSupported();
    }

    @Override
    public boolean checkList(List<String> param) {
        return false;
    }

    @Override
    public void setUserId(String param) {

    }

    @Override
    public String getSdkVersion() {
        return "2.8.5";
    }

    @Override
    public String getRnVersion() {
        return "2.8.5";
    }
}
