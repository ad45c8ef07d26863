/*
 * Gives the game one process-wide instance that routes most calls to the IRocketApi implementation
 * ServiceManager holds, passing the arguments through unchanged. Device and debug queries are
 * answered through static helpers instead. Every forwarding method looks the service up again
 * through getComponent at call time. Only onNewIntent checks the result for null, so in any other
 * forward a null lookup throws NullPointerException. isEmulator adapts the secure service's
 * callback to the game's IEmulatorCallback.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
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
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.util.List;

import app.main.CustomerHeaderUtil;
import app.main.DebugFlagStore;
import app.main.DebugSwitches;
import app.main.DeviceStateUtils;
import app.main.ServiceRegistration;

/**
 * The SDK's entry point for the game and the bridge modules: its services through getComponent,
 * and the device and debug state.
 */
public class Rocket {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * Rocket to other threads.
     */
    private static volatile Rocket sInstance;

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap. The second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static Rocket getInstance() {
        if (sInstance == null) {
            synchronized (Rocket.class) {
                if (sInstance == null) {
                    sInstance = new Rocket();
                }
            }
        }
        return sInstance;
    }

    /**
     * Rocket keeps no reference of its own, so each facade method reaches whatever service
     * ServiceManager holds at the moment of the call.
     */
    public <T> T getComponent(Class<T> clz) {
        return ServiceManager.get().getService(clz);
    }

    /** Runs the channel's init: the service table names the game's channel. */
    public void init(Context context, InitCallback callback) {
        // Uses the two-argument form of IRocketApi.init, so the varargs services parameter arrives
        // as an empty array from this path.
        getComponent(IRocketApi.class).init(context, callback);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Set on the activity before the channel is asked, so later getIntent calls see the new
        // intent even when no IRocketApi service is registered.
        activity.setIntent(intent);
        IRocketApi api = getComponent(IRocketApi.class);
        // The only null check on a looked-up service in this class.
        if (api != null) {
            api.onNewIntent(activity, intent);
        }
    }

    public String getDeviceID(Context context) {
        return getComponent(IRocketApi.class).getDeviceID(context);
    }

    public void changeLanguage(Context context, String language) {
        getComponent(IRocketApi.class).changeLanguage(context, language);
    }

    /** Keeps the game's patch version and sends it in the SDK's headers from now on. */
    public void setPatchVersion(Context context, String version) {
        GameSdkConfig.setGMPatchVersion(version);
        CustomerHeaderUtil.applyCustomerHeaders();
    }

    public void isEmulator(final IEmulatorCallback<Boolean> callback) {
        // Adapts the secure service's OnSuccess/OnFailed callback to the game's IEmulatorCallback.
        // The offlineId reported with the result is dropped, so only the boolean reaches the game.
        getComponent(ISecureService.class).isEmulator(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String offlineId) {
                callback.onSuccess(isEmulator);
            }

            @Override
            public void OnFailed(int errorCode, String error) {
                // errorCode and error pass through unchanged, so the game sees the secure
                // service's own failure codes.
                callback.onFailed(errorCode, error);
            }
        });
    }

    /**
     * Rocket keeps no device state: registering, querying and unregistering battery and headset
     * watchers all go straight to DeviceStateUtils with the given context. Pairing each register
     * call with its unregister call is left to the caller.
     */
    public void batteryRegisterReceiver(Context context, StateChangedCallback callback) {
        DeviceStateUtils.batteryRegisterReceiver(context, callback);
    }

    public void batteryUnregisterReceiver(Context context) {
        DeviceStateUtils.batteryUnregisterReceiver(context);
    }

    public boolean isCharging(Context context) {
        return DeviceStateUtils.isCharging(context);
    }

    public double getBatteryLevel(Context context) {
        return DeviceStateUtils.getBatteryLevel(context);
    }

    public void headsetRegisterReceiver(Context context, StateChangedCallback callback) {
        DeviceStateUtils.headsetRegisterReceiver(context, callback);
    }

    public void headsetUnregisterReceiver(Context context) {
        DeviceStateUtils.headsetUnregisterReceiver(context);
    }

    public boolean isHeadsetPlugged(Context context) {
        return DeviceStateUtils.isHeadsetPlugged(context);
    }

    /**
     * Brightness goes through the Activity rather than a Context, and the float reaches
     * DeviceStateUtils as given, with no range check in this class.
     */
    public float getScreenBrightness(Activity activity) {
        return DeviceStateUtils.getScreenBrightness(activity);
    }

    public void setScreenBrightness(Activity activity, float brightness) {
        DeviceStateUtils.setScreenBrightness(activity, brightness);
    }

    /**
     * true and false choose between two DebugSwitches calls on the same context; the current mode
     * is not read first.
     */
    public void setDebug(Context context, boolean enable) {
        if (enable) {
            DebugSwitches.getInstance().enableDebugMode(context);
        } else {
            DebugSwitches.getInstance().disableDebugMode(context);
        }
    }

    /**
     * BOE mode is switched through DebugSwitches together with its header, but isBOEEnable reads
     * it back from DebugFlagStore. The sandbox switch is written and read through DebugFlagStore
     * alone.
     */
    public void setBOEEnable(Context context, boolean enable, String boeHeader) {
        DebugSwitches.getInstance().setBoeMode(context, enable, boeHeader);
    }

    public void setSandboxEnable(Context context, boolean enable) {
        DebugFlagStore.setSandboxOpen(context, enable);
    }

    /**
     * Unlike the BOE and sandbox getters, this reads the static DebugSwitches.isLogEnabled rather
     * than DebugFlagStore, so it needs no context.
     */
    public boolean isDebugEnable() {
        return DebugSwitches.isLogEnabled();
    }

    public boolean isBOEEnable(Context context) {
        return DebugFlagStore.isBoeOpen(context);
    }

    public boolean isSandboxEnable(Context context) {
        return DebugFlagStore.isSandboxOpen(context);
    }

    // Account and pay: handed on to the channel.

    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        // The account calls from here on hand their arguments to the channel untouched. The game
        // hears each outcome through the callback it passed, which Rocket neither wraps nor
        // inspects.
        getComponent(IRocketApi.class).login(activity, callback);
    }

    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).logout(context, callback);
    }

    /**
     * The callback type is written fully qualified because it is not among this file's imports.
     */
    public void querySdkOpenIdWithUserId(long userId, com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback callback) {
        getComponent(IRocketApi.class).querySdkOpenIdWithUserId(userId, callback);
    }

    public boolean isLogin() {
        return getComponent(IRocketApi.class).isLogin();
    }

    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        // Returns the channel's int unchanged, on top of the callback. Apart from the boolean
        // queries, this is the only account call here that returns a value.
        return getComponent(IRocketApi.class).bindUser(activity, callback);
    }

    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).autoLoginNoUI(callback);
    }

    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).lastAccountLogin(callback);
    }

    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).switchAccountNoUI(userId, callback);
    }

    public void loginNoUI(Activity activity, int type, IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).loginNoUI(activity, type, callback);
    }

    public void unBindNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).unBindNoUI(activity, loginType, callback);
    }

    public void authBindNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).authBindNoUI(activity, loginType, callback);
    }

    public void forceRebindNoUI(Activity activity, int loginType, int force, IAccountCallback<UserInfoResult> callback) {
        // force is an int and reaches the channel exactly as the game gave it.
        getComponent(IRocketApi.class).forceRebindNoUI(activity, loginType, force, callback);
    }

    public void createSuccessionCode(String faceId, IAccountCallback<SuccessionCodeResult> callback) {
        getComponent(IRocketApi.class).createSuccessionCode(faceId, callback);
    }

    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).loginNoUIWithSuccessionCode(activity, successionCodeInfo, callback);
    }

    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        getComponent(IRocketApi.class).querySuccessionCode(callback);
    }

    public void changeSuccessionCode(Activity activity, String faceId, IAccountCallback<SuccessionCodeResult> callback) {
        getComponent(IRocketApi.class).changeSuccessionCode(activity, faceId, callback);
    }

    public void verifyActivationCodeWithoutUI(String kc, IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).verifyActivationCodeWithoutUI(kc, callback);
    }

    /** Logs in a new visitor account beside the stored ones. */
    public void multiVisitorLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        // The only facade method that forwards to a channel call with a different name,
        // createVisitor.
        getComponent(IRocketApi.class).createVisitor(activity, callback);
    }

    public void connectAccount(Activity activity, int channel, IAccountCallback<UserInfoResult> callback) {
        getComponent(IRocketApi.class).connectAccount(activity, channel, callback);
    }

    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        getComponent(IRocketApi.class).deleteHistoryAccount(userId, callback);
    }

    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        getComponent(IRocketApi.class).getHistoryAccount(callback);
    }

    public boolean isCanAutoLoginNoUI() {
        return getComponent(IRocketApi.class).isCanAutoLoginNoUI();
    }

    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        // Its callback carries a PeerNetworkUserInfoResult, not the UserInfoResult of the other
        // login calls.
        getComponent(IRocketApi.class).autoLoginWithPoorNetwork(activity, callback);
    }

    public void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResult> callback) {
        getComponent(IRocketApi.class).hasOpenFriendChainPermission(platformId, callback);
    }

    /**
     * All four PelneFen calls forward unchanged. Only queryPelneFenStatus returns a value
     * directly, the setter has no callback, and the other two report through their callbacks.
     */
    public void pelneFen(Activity activity, IPelneFenCallback callback) {
        getComponent(IRocketApi.class).pelneFen(activity, callback);
    }

    public void judgePelneFen(IAccountCallback<PelneFenResult> callback) {
        getComponent(IRocketApi.class).judgePelneFen(callback);
    }

    public void modifyPelneFenStatus(boolean value) {
        getComponent(IRocketApi.class).modifyPelneFenStatus(value);
    }

    public boolean queryPelneFenStatus() {
        return getComponent(IRocketApi.class).queryPelneFenStatus();
    }

    /**
     * Rocket keeps no pay state: the callback given to registerExtraPayCallback also goes straight
     * to the channel. So whether it hears this payment, besides the callback passed here, is
     * decided by the channel.
     */
    public void pay(Activity activity, RocketPayInfo request, IPayCallback<RocketPayResult> callback) {
        getComponent(IRocketApi.class).pay(activity, request, callback);
    }

    public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback) {
        getComponent(IRocketApi.class).queryGoods(context, params, callback);
    }

    /**
     * The productIds list is handed on as given, whether empty or null; Rocket does not check it.
     */
    public void queryProducts(List<String> productIds, IQueryProductsCallback callback) {
        getComponent(IRocketApi.class).queryProducts(productIds, callback);
    }

    public void registerExtraPayCallback(IPayCallback<RocketPayResult> payCallback) {
        getComponent(IRocketApi.class).registerExtraPayCallback(payCallback);
    }

    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback) {
        getComponent(IRocketApi.class).receivePreregisterAwards(context, payInfo, payCallback);
    }

    /**
     * Minor limits are also handled by the channel, and Rocket caches nothing, so each
     * getMinorLimit calls the channel again.
     */
    public void setMinorLimit(String country, String serverId, String content, IMinorsCallback callback) {
        getComponent(IRocketApi.class).setMinorLimit(country, serverId, content, callback);
    }

    public void getMinorLimit(String country, String serverId, IMinorsCallback callback) {
        getComponent(IRocketApi.class).getMinorLimit(country, serverId, callback);
    }
}
