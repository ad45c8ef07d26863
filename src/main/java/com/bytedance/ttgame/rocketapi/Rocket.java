package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.channel.BaseChannel;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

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
    private static volatile Rocket sInstance;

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

    public <T> T getComponent(Class<T> clz) {
        return ServiceManager.get().getService(clz);
    }

    /**
     * Runs the channel's init. The service table names the game's channel; while that class is not
     * in the build the base channel serves in its place.
     */
    public void init(Context context, InitCallback callback) {
        if (getComponent(IRocketApi.class) == null) {
            new ServiceRegistration<IRocketApi>(ServiceManager.get(), IRocketApi.class, BaseChannel::new).asSingleton();
        }
        getComponent(IRocketApi.class).init(context, callback);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
        IRocketApi api = getComponent(IRocketApi.class);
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
        getComponent(ISecureService.class).isEmulator(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String offlineId) {
                callback.onSuccess(isEmulator);
            }

            @Override
            public void OnFailed(int errorCode, String error) {
                callback.onFailed(errorCode, error);
            }
        });
    }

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

    public float getScreenBrightness(Activity activity) {
        return DeviceStateUtils.getScreenBrightness(activity);
    }

    public void setScreenBrightness(Activity activity, float brightness) {
        DeviceStateUtils.setScreenBrightness(activity, brightness);
    }

    public void setDebug(Context context, boolean enable) {
        if (enable) {
            DebugSwitches.getInstance().enableDebugMode(context);
        } else {
            DebugSwitches.getInstance().disableDebugMode(context);
        }
    }

    public void setBOEEnable(Context context, boolean enable, String boeHeader) {
        DebugSwitches.getInstance().setBoeMode(context, enable, boeHeader);
    }

    public void setSandboxEnable(Context context, boolean enable) {
        DebugFlagStore.setSandboxOpen(context, enable);
    }

    public boolean isDebugEnable() {
        return DebugSwitches.isLogEnabled();
    }

    public boolean isBOEEnable(Context context) {
        return DebugFlagStore.isBoeOpen(context);
    }

    public boolean isSandboxEnable(Context context) {
        return DebugFlagStore.isSandboxOpen(context);
    }
}
