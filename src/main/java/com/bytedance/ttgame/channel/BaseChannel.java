/*
 * Implements the game-facing SDK API at its shared level. init reads gsdk_config.json from assets
 * with Gson. When that yields no appConfig, init stops with CODE_CONFIG_ERROR; otherwise it hands
 * appConfig to SdkEngine and relays the engine's outcome to the game's InitCallback. Most other
 * calls forward to SdkEngine, AppLogContext, SdkCoreData, SdkMonitorManager or helper classes.
 * Account, pay and related calls are empty or return fixed defaults for a channel subclass to
 * override. init must run first: config and initWraper stay null until it sets them, together with
 * the static sIsInitialized flag.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IPelneFenCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.PelneFenResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.main.BuildConfig;
import app.main.CustomerHeaderUtil;
import app.main.DebugSwitches;
import app.main.InitResultFactory;
import app.main.PermissionHelper;
import app.main.SdkEventLogger;

/**
 * The channel's common part: reads the SDK config that ships in assets, runs the engine's init and
 * answers the game's calls that every channel answers alike. A channel adds its own login and pay.
 */
public class BaseChannel<C> implements IRocketApi {
    /**
     * Log tag used when the config file cannot be read.
     */
    private static final String TAG = "gsdk_init";
    /** The config file in assets: {"appConfig": {...}, "channelConfig": {...}}. */
    public static final String CONFIG_FILE = "gsdk_config.json";
    /**
     * Passed to InitCallback.onFailed when the config file is missing or unreadable, or has no
     * appConfig.
     */
    public static final int CODE_CONFIG_ERROR = -901001;

    /**
     * Values returned by getCurrentNetState, which tests for none, Wi-Fi, cellular and other in
     * that order.
     */
    public static final int NET_STATE_NONE = 0;
    public static final int NET_STATE_WIFI = 1;
    public static final int NET_STATE_MOBILE = 2;
    public static final int NET_STATE_OTHER = 3;

    /**
     * Static, so every channel instance shares it; volatile, so a write on the init thread is seen
     * by other threads. It is set once the config has an appConfig, before the engine's result
     * arrives.
     */
    protected static volatile boolean sIsInitialized;

    /**
     * Null until init runs; each init call replaces it.
     */
    protected Config config;
    /**
     * Each init that passes the config check creates a fresh one, and the engine callback writes
     * into that object.
     */
    protected InitWraper initWraper;

    /** The config file as read: the SDK's config and the channel's own, which the channel converts. */
    public static class Config {
        public SdkConfig appConfig;
        public Object channelConfig;
    }

    /** How the first init went, for a channel that finishes its own part later. */
    public static class InitWraper {
        /**
         * Both start false. The engine callback sets initFinished on success and on failure, and
         * initSucceeded only on success.
         */
        public volatile boolean initFinished;
        public volatile boolean initSucceeded;
    }

    @Override
    public void init(Context context, final InitCallback callback, IService... services) {
        // Reads the asset synchronously on the calling thread.
        config = readConfig(context);
        // Covers a failed read as well as a file that parses but has no appConfig. Only the
        // callback is told, so sIsInitialized and initWraper keep their earlier values.
        if (config == null || config.appConfig == null) {
            callback.onFailed(CODE_CONFIG_ERROR, "config file " + CONFIG_FILE + " missing or unreadable");
            return;
        }
        sIsInitialized = true;
        initWraper = new InitWraper();
        // Runs before the engine's init is started.
        DebugSwitches.getInstance().init(context);
        // The anonymous callback only records the outcome in initWraper and forwards it; on
        // success the engine's device id is turned into the game's init result.
        SdkEngine.getInstance().init(context, config.appConfig, new ICallback<SdkEngineCallback>() {
            @Override
            public void onSuccess(SdkEngineCallback result) {
                // initSucceeded is written before initFinished. By volatile ordering, a thread
                // that reads initFinished as true then also reads the final initSucceeded.
                initWraper.initSucceeded = true;
                initWraper.initFinished = true;
                callback.onSuccess(InitResultFactory.createInitResult(result.did));
            }

            @Override
            public void onFailed(SdkEngineCallback result) {
                // initSucceeded stays false, and the engine's code and message reach the game
                // unchanged.
                initWraper.initFinished = true;
                callback.onFailed(result.code, result.message);
            }
        });
    }

    /**
     * A subclass may override this to get its config another way. Gson maps the JSON's appConfig
     * and channelConfig keys onto Config's fields by name; channelConfig, typed Object, comes back
     * as Gson's generic maps and lists.
     */
    protected Config readConfig(Context context) {
        // try-with-resources closes the reader, and with it the asset stream, on every path.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Config.class);
        } catch (Exception e) {
            // Any failure, from a missing asset to malformed JSON, is logged and becomes null,
            // which init then reports.
            Log.e(TAG, "read " + CONFIG_FILE, e);
            return null;
        }
    }

    @Override
    public <T> T getComponent(Class<T> clz) {
        return SdkEngine.getInstance().getComponent(clz);
    }

    @Override
    public String getDeviceID(Context context) {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    @Override
    public String getInstallID(Context context) {
        return AppLogContext.getInstance().getInstallId();
    }

    @Override
    public String getChannel(Context context) {
        // Uses SdkCoreData's current config, not this instance's config field.
        return CustomerHeaderUtil.resolveChannel(context, SdkCoreData.getInstance().getConfig());
    }

    @Override
    public String getChannelOp(Context context) {
        SdkConfig sdkConfig = SdkCoreData.getInstance().getConfig();
        // When SdkCoreData has no config, this returns an empty string rather than null.
        return sdkConfig == null ? "" : sdkConfig.getChannelOp();
    }

    @Override
    public String getGSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void changeLanguage(Context context, String language) {
        SdkEngine.getInstance().changeLanguage(context, language);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /** Asks for the permissions on a proxy activity and tells the listener each result. */
    @Override
    public void requestPermission(Activity activity, final String[] permissions, final IPermissionReqListener listener) {
        // The receiver's handler is bound to the main looper, so onReceiveResult and the listener
        // run on the main thread whatever thread sends the result.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // resultCode is not read; each permission's outcome is looked up in the bundle
                // under that permission's own name.
                int[] results = new int[permissions.length];
                boolean allGranted = true;
                for (int i = 0; i < permissions.length; i++) {
                    // A permission missing from the bundle counts as -1, while 0 is
                    // PackageManager.PERMISSION_GRANTED.
                    results[i] = resultData.getInt(permissions[i], -1);
                    // Example: permissions {A, B} with bundle {A: 0} give results {0, -1} and
                    // allGranted false. An empty array gives allGranted true, since the loop never
                    // runs.
                    allGranted &= results[i] == 0;
                }
                listener.onPermissionRequest(allGranted, permissions, results);
            }
        };
        // ResultReceiver is Parcelable, so it can travel in the intent for the proxy activity to
        // send results back through.
        Intent intent = new Intent(activity, ProxyPermissionActivity.class);
        intent.putExtra(ProxyPermissionActivity.RESULT_RECEIVER_EXTRA, receiver);
        intent.putExtra(ProxyPermissionActivity.PERMISSIONS_EXTRA, permissions);
        // Started from the caller's activity, and the method returns before any result arrives.
        activity.startActivity(intent);
    }

    @Override
    public void onEvent(String eventName, JSONObject params) {
        SdkCoreData.getInstance().sendLog(eventName, params);
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject metric, JSONObject category, JSONObject extraValue) {
        SdkMonitorManager.INSTANCE.monitorEvent(serviceName, metric, category, extraValue);
    }

    @Override
    public int getCurrentNetState(Context context) {
        // No ConnectivityManager, or no capabilities for the active network, leads to
        // NET_STATE_NONE.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return NET_STATE_NONE;
        }
        // Wi-Fi is tested before cellular, so a network that reports both transports counts as
        // NET_STATE_WIFI.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NET_STATE_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NET_STATE_MOBILE;
        }
        // Any other transport, such as Ethernet or Bluetooth alone, gives NET_STATE_OTHER.
        return NET_STATE_OTHER;
    }

    @Override
    public void setGameInfo(Context context, JSONObject gameInfo) {
        PermissionHelper.setGameInfo(context, gameInfo);
    }

    @Override
    public void onLaunchEvent(Activity activity) {
        SdkEventLogger.onLaunchEvent(activity);
    }

    // Account and pay: a channel that has them overrides these; the common part has none.

    @Override
    public void initOnHomeActivity(Context context) {
    }

    @Override
    public void payOnSuccess(Activity activity, String orderId, IPayCallback<RocketPayResult> callback) {
    }

    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        // -1 reports that no bind was started at this level.
        return -1;
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback callback) {
    }

    @Override
    public boolean isLogin() {
        // At this level no login is ever made, so this always answers false.
        return false;
    }

    @Override
    public void pay(Activity activity, RocketPayInfo request, IPayCallback<RocketPayResult> callback) {
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> payCallback) {
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback) {
    }

    @Override
    public void queryProducts(List<String> productIds, IQueryProductsCallback callback) {
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback) {
    }

    @Override
    public void loginNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
    }

    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
    }

    @Override
    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        return false;
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
    }

    @Override
    public void authBindNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void unBindNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void createSuccessionCode(String faceId, IAccountCallback<SuccessionCodeResult> callback) {
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
    }

    @Override
    public void changeSuccessionCode(Activity activity, String faceId, IAccountCallback<SuccessionCodeResult> callback) {
    }

    @Override
    public void forceRebindNoUI(Activity activity, int loginType, int force, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void connectAccount(Activity activity, int channel, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void setupFacebookAutoEnabled(boolean enabled) {
    }

    @Override
    public void verifyActivationCodeWithoutUI(String kc, IAccountCallback<UserInfoResult> callback) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void setMinorLimit(String country, String serverId, String content, IMinorsCallback callback) {
    }

    @Override
    public void getMinorLimit(String country, String serverId, IMinorsCallback callback) {
    }

    @Override
    public void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResult> callback) {
    }

    @Override
    public boolean queryPelneFenStatus() {
        return false;
    }

    @Override
    public void modifyPelneFenStatus(boolean value) {
    }

    @Override
    public void judgePelneFen(IAccountCallback<PelneFenResult> callback) {
    }

    @Override
    public void pelneFen(Activity activity, IPelneFenCallback callback) {
    }
}
