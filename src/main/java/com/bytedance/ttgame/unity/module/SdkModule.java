/*
 * Exposes basic SDK capabilities to Unity through UNBridge. Each method tagged with UNBridgeMethod
 * is reached by its callName: synchronous ones return a value directly, and the others reply
 * through a UNBridgeContext or push named events with UNBridge.sendEvent. Most calls forward to
 * the Rocket singleton or its IRocketApi component and pass the GameApplication given at
 * construction. Initialization is the one stateful part. The first requestSDKInit handled by any
 * SdkModule polls the application's init status with FirstInitCountDownTimer. Later calls run
 * initSdk and race its callback against an InitCountDownTimer kept in a map keyed by a random id.
 */
package com.bytedance.ttgame.unity.module;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 提供给Unity端sdk的基础能力。
 */
public class SdkModule implements BaseModule {

    /**
     * Event names Unity listens on. Each is registered with UNBridge.registerEvent before the work
     * that sends it starts, so the first sendEvent has a registered target.
     */
    private static final String GSDK_PRIVATE_RESULT = "privacyResult";
    private static final String GSDK_REQUEST_PERMISSIONS_RESULT = "requestPermissionsResult";
    private static final String GSDK_HEADSET_REGISTER_RESULT = "headsetRegisterResult";
    private static final String GSDK_BATTERY_REGISTER_RESULT = "batteryRegisterResult";
    private GameApplication mApplication;
    /**
     * Pending timeouts for non-first init calls, keyed by each call's random id. An entry is
     * removed either when initSdk reports back through initFinish or when the timer itself
     * expires.
     */
    private Map<String, CountDownTimer> mInitCountDownTimers = new HashMap<>();
    /**
     * Assigned only inside the first-init branch, which runs while sIsFirstInit is still true.
     */
    private CountDownTimer mFirstInitCountDownTimer;

    /**
     * Both init timers run for up to 59 s. FirstInitCountDownTimer checks the init status on each
     * 2 s tick, so it polls roughly 30 times before it reports a timeout.
     */
    private static final int MAX_CHECK_INIT_TIME_OUT = 59000; //毫秒
    private static final int CHECK_INIT_INTERVAL = 2000; //毫秒

    /**
     * Static, so it is shared by every SdkModule instance. The first requestSDKInit takes the
     * polling path, and each later one triggers a real initSdk call.
     */
    private static volatile boolean sIsFirstInit = true;

    public SdkModule(GameApplication gameApplication) {
        mApplication = gameApplication;
    }

    /**
     * 初始化SDK
     */
    @UNBridgeMethod(callName = "requestSDKInit")
    public void init(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v("SdkInteraction", "init, firstInit: %s", sIsFirstInit);
        if (sIsFirstInit) {
            /**
             * 初始化结束前调用初始化接口，只开启check机制，不走初始化。
             * */
            Pair<Integer, String> initResult = mApplication.getInitResult();
            // This is a reference comparison: it matches only when getInitResult returns the
            // STATUS_INITING constant itself. While init is still running, the reply is deferred
            // to the polling timer; otherwise the stored code and message go back at once.
            if (initResult == GameApplication.STATUS_INITING) {
                mFirstInitCountDownTimer = new FirstInitCountDownTimer(bridgeContext);
                mFirstInitCountDownTimer.start();
            } else {
                SdkLog.v("SdkInteraction", "sdk internal has inited finished, it doesn't need start CounDowntimer to check.");
                JSONObject error = new JSONObject();
                BaseModule.add(error, "code", initResult.first);
                BaseModule.add(error, "message", initResult.second);
                bridgeContext.callBackResult(error);
            }

            // Cleared on both branches, so even an immediate reply switches all later calls to the
            // initSdk path.
            sIsFirstInit = false;
        } else {
            /**
             * 初始化结果结合总超时机制返回, 最大59s.
             * */
            String uuid = UUID.randomUUID().toString().replace("-","");
            // The dash-free random UUID above keys this call's timer, so initFinish cancels only
            // its own timeout when several init calls overlap.
            InitCallback initCallback = new InitCallback() {
                @Override
                public void onSuccess(InitResult initResult) {
                    // Success is always reported with the STATUS_INIT_SUCCESS code and message,
                    // whatever the InitResult holds.
                    initFinish(GameApplication.STATUS_INIT_SUCCESS.first, GameApplication.STATUS_INIT_SUCCESS.second);
                }

                @Override
                public void onFailed(int code, String message) {
                    initFinish(code, message);
                }

                // Replies to Unity first, then cancels and drops this call's timer. If the timer
                // already fired and removed itself, the lookup gives null and only the reply
                // happens.
                private void initFinish(int code, String message) {
                    JSONObject jsonObject = new JSONObject();
                    BaseModule.add(jsonObject, "code", code);
                    BaseModule.add(jsonObject, "message", message);
                    bridgeContext.callBackResult(jsonObject);

                    CountDownTimer countDownTimer = mInitCountDownTimers.get(uuid);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        mInitCountDownTimers.remove(uuid);
                    }
                }
            };

            // The timer is stored before initSdk runs, so a callback that arrives synchronously
            // still finds and cancels it. If no callback comes within 59 s, InitCountDownTimer
            // sends STATUS_INIT_TIMEOUT instead.
            CountDownTimer countDownTimer = new InitCountDownTimer(uuid, bridgeContext);
            countDownTimer.start();
            mInitCountDownTimers.put(uuid, countDownTimer);

            mApplication.initSdk(initCallback);
        }
    }

    /**
     * 获取DeviceID
     */
    @UNBridgeMethod(callName = "requestDeviceId", sync = true)
    public String getDeviceId() {
        SdkLog.i("SdkInteraction","getDeviceId");
        // A synchronous bridge call: the returned string goes straight back to Unity as the call's
        // result.
        return Rocket.getInstance().getDeviceID(mApplication);
    }

    /**
     * 获取openid
     */
    @UNBridgeMethod(callName = "requestSdkOpenId", sync = true)
    public String getSdkOpenId() {
        SdkLog.i("SdkInteraction","getSdkOpenId");
        // Unlike the neighbouring id getters, this reads from GameSdkConfig and passes no
        // application context.
        return GameSdkConfig.getUniqueId();
    }

    /**
     * 获取InstallID
     */
    @UNBridgeMethod(callName = "requestInstallId", sync = true)
    public String getInstallId() {
        SdkLog.v("SdkInteraction","getInstallId");
        return Rocket.getInstance().getComponent(IRocketApi.class).getInstallID(mApplication);
    }

    /**
     * 获取渠道号
     */
    @UNBridgeMethod(callName = "getChannel", sync = true)
    public String getChannel() {
        SdkLog.i("SdkInteraction","getChannel");
        return Rocket.getInstance().getComponent(IRocketApi.class).getChannel(mApplication);
    }

    /**
     * 获取子渠道
     */
    @UNBridgeMethod(callName = "getChannelOp", sync = true)
    public String getChannelOp() {
        SdkLog.i("SdkInteraction","getChannelOp");
        return Rocket.getInstance().getComponent(IRocketApi.class).getChannelOp(mApplication);
    }

    /**
     * 获取GSDK框架版本号
     */
    @UNBridgeMethod(callName = "getGSDKVersion", sync = true)
    public String getGSDKVersion() {
        SdkLog.i("SdkInteraction","getGSDKVersion");
        return Rocket.getInstance().getComponent(IRocketApi.class).getGSDKVersion();
    }

    @UNBridgeMethod(callName = "requestPermission")
    public void requestPermission(@UNBridgeParam UNBridgeContext bridgeContext, @UNBridgeParam("permissions")List<String> permissions) {
        SdkLog.i("SdkInteraction","start to call requestPermission");
        Activity currentAct = mApplication.getCurrentActivity();
        // Copies the list into an array for the IRocketApi call; an empty list yields an empty
        // array.
        String[] requestPermissions = permissions.toArray(new String[permissions.size()]);
        // Both result events are registered before the request starts, so either listener method
        // can send on them.
        UNBridge.registerEvent(GSDK_REQUEST_PERMISSIONS_RESULT);
        UNBridge.registerEvent(GSDK_PRIVATE_RESULT);
        Rocket.getInstance().getComponent(IRocketApi.class).requestPermission(currentAct, requestPermissions, new IPermissionReqListener() {
            @Override
            public void onPermissionRequest(boolean isAllGranted, @NonNull String[] permissions, int[] grantResults) {
                JSONObject jsonObject = new JSONObject();
                // Both listener methods report code 0 and put their own name in message; Unity
                // tells them apart by event name.
                BaseModule.add(jsonObject,"code",0);
                BaseModule.add(jsonObject,"message","onPermissionRequest");
                BaseModule.add(jsonObject,"isAllGranted",isAllGranted);
                BaseModule.add(jsonObject,"permissions", JsonMapper.toJson(permissions));
                // The grant results are boxed by toObject into Integer[] before JsonMapper
                // serializes them, just as the permission names are.
                BaseModule.add(jsonObject,"grantResults",JsonMapper.toJson(toObject(grantResults)));
                UNBridge.sendEvent(GSDK_REQUEST_PERMISSIONS_RESULT,jsonObject);
                SdkLog.i("SdkInteraction","requestPermission onPermissionRequest callback");
            }

            @Override
            public void onPrivacyResult(boolean isNeedVerify, boolean isVerify) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject,"code",0);
                BaseModule.add(jsonObject,"message","onPrivacyResult");
                BaseModule.add(jsonObject,"isNeedVerify",isNeedVerify);
                BaseModule.add(jsonObject,"verifyResult",isVerify);
                UNBridge.sendEvent(GSDK_PRIVATE_RESULT,jsonObject);
                SdkLog.i("SdkInteraction","requestPermission onPrivacyResult callback");
            }
        });
    }

    /**
     * 上报统计数据
     */
    @UNBridgeMethod(callName = "requestTrackEvent")
    public void onEvent(@UNBridgeParam("eventName") String eventName, @UNBridgeParam("eventParams") JSONObject params) {
        // Any exception from the tracking call is caught and logged, so a bad event never
        // propagates back over the bridge.
        try {
            SdkLog.v("SdkInteraction", "onEvent, eventName:" +  eventName + "， params:"+ params);
            Rocket.getInstance().getComponent(IRocketApi.class).onEvent(eventName, params);
        } catch (Exception e) {
            SdkLog.e("SdkInteraction", "trackEvent Error : " + e.getMessage() + "  eventName:" + eventName + "  param:" + params);
        }
    }

    /**
     * 上报GMTrack数据
     */
    @UNBridgeMethod(callName = "requestGMLogEvent")
    public void monitorEvent(@UNBridgeParam("data") JSONObject eventData) {
        SdkLog.v("SdkInteraction", "requestGMLogEvent:" + eventData);
        // optString yields an empty string and optJSONObject yields null when a key is absent, so
        // missing fields reach monitorEvent as those values instead of throwing.
        String eventName = eventData.optString("event");
        JSONObject metric = eventData.optJSONObject("metric");
        JSONObject category = eventData.optJSONObject("category");
        JSONObject extraValue = eventData.optJSONObject("extraValue");
        Rocket.getInstance().getComponent(IRocketApi.class).monitorEvent(eventName, metric, category, extraValue);
    }

    @UNBridgeMethod(callName = "requestIsEmulator")
    public void isEmulator(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction","start to call isEmulator");
        // Each outcome replies through the context, with either an isEmulator flag or a
        // code/message pair. Unity distinguishes success from failure by which keys are present.
        Rocket.getInstance().isEmulator(new IEmulatorCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "isEmulator", aBoolean);
                bridgeContext.callBackResult(result);
                SdkLog.i("SdkInteraction","isEmulator onSuccess callback");
            }

            @Override
            public void onFailed(int code, String error) {
                JSONObject error_info = new JSONObject();
                BaseModule.add(error_info, "code", code);
                BaseModule.add(error_info, "message", error);
                bridgeContext.callBackResult(error_info);
                SdkLog.i("SdkInteraction","isEmulator onFailed callback");
            }
        });
    }

    /**
     * 设置当前GSDK的语言
     */
    @UNBridgeMethod(callName = "requestSetLanguage")
    public void changeLanguage(@UNBridgeParam("language") String language) {
        // Forwards the language string unchanged; no check on its value happens here.
        Rocket.getInstance().changeLanguage(mApplication, language);
    }

    @UNBridgeMethod(callName = "requestCurrentNetState",sync = true)
    public int acquireCurrentNetState() {
        SdkLog.v("SdkInteraction","NetState requestCurrentNetState");
        // Returns the state as the raw int IRocketApi produces, with no mapping on this side.
        return Rocket.getInstance().getComponent(IRocketApi.class).getCurrentNetState(mApplication);
    }

    @UNBridgeMethod(callName = "setGMPatchVersion")
    public void setGMPatchVersion(@UNBridgeParam("version") String version) {
        SdkLog.v("SdkInteraction","setGMPatchVersion----version="+version);
        Rocket.getInstance().setPatchVersion(mApplication, version);
    }

    @UNBridgeMethod(callName = "setGameInfo")
    public void setGameInfo(@UNBridgeParam("gameInfo") JSONObject gameInfo) {
        SdkLog.i("SdkInteraction","setGameInfo");
        Rocket.getInstance().getComponent(IRocketApi.class).setGameInfo(mApplication, gameInfo);
    }

    /**
     * 上报启动event
     */
    @UNBridgeMethod(callName = "requestLaunchEvent")
    public void requestLaunchEvent() {
        SdkLog.i("SdkInteraction","requestLaunchEvent");
        // The launch event is tied to whichever activity the application reports as current at
        // call time.
        Activity target = mApplication.getCurrentActivity();
        Rocket.getInstance().getComponent(IRocketApi.class).onLaunchEvent(target);
    }

    /**
     * Boxes each int so the grant results can be handed to JsonMapper as an object array. For
     * example, {0, -1} becomes {0, -1} as Integer values, and a zero-length input gives a
     * zero-length result.
     */
    private Integer[] toObject (int[]  intArr) {
        Integer[] result = new Integer[intArr.length];
        for (int i = 0 ; i < intArr.length; i ++) {
            result[i] = intArr[i];
        }
        return result;
    }

    /**
     * 电量相关,注册广播接收器
     * 当电量发生变化的时候会收到消息
     */
    @UNBridgeMethod(callName = "batteryRegisterReceiver")
    public void batteryRegisterReceiver() {
        SdkLog.i("SdkInteraction","batteryRegisterReceiver");
        // Registers the event before the receiver, so the very first stateChanged call can already
        // be delivered. Each change is sent as a status field holding chargingState.
        UNBridge.registerEvent(GSDK_BATTERY_REGISTER_RESULT);
        Rocket.getInstance().batteryRegisterReceiver(mApplication, new StateChangedCallback() {
            @Override
            public void stateChanged(boolean chargingState) {
                JSONObject object = new JSONObject();
                BaseModule.add(object,"status",chargingState);
                UNBridge.sendEvent(GSDK_BATTERY_REGISTER_RESULT, object);
                SdkLog.v("SdkInteraction","start to send battery status changed:" + chargingState);
            }
        });
    }

    /**
     * 电量相关,解绑监听的广播接收器,不接受广播
     */
    @UNBridgeMethod(callName = "batteryUnregisterReciver")
    public void batteryUnregisterReciver() {
        SdkLog.i("SdkInteraction","batteryUnregisterReciver");
        // Counterpart of batteryRegisterReceiver; no UNBridge event is unregistered here.
        Rocket.getInstance().batteryUnregisterReceiver(mApplication);
    }

    /**
     * 电量相关,是否接入充电
     */
    @UNBridgeMethod(callName = "isCharging",sync = true)
    public boolean isCharging() {
        SdkLog.i("SdkInteraction","isCharging");
        return Rocket.getInstance().isCharging(mApplication);
    }

    /**
     * 电量相关,获取当前电量
     */
    @UNBridgeMethod(callName = "getBatteryLevel",sync = true)
    public double getBatteryLevel() {
        SdkLog.i("SdkInteraction","getBatteryLevel");
        return Rocket.getInstance().getBatteryLevel(mApplication);
    }

    /**
     * 耳机相关,注册广播接收器
     * 当耳机状态发生变化的时候会收到消息
     */
    @UNBridgeMethod(callName = "headsetRegisterReceiver")
    public void headsetRegisterReceiver() {
        SdkLog.i("SdkInteraction","headsetRegisterReceiver");
        // Same pattern as batteryRegisterReceiver: the event is registered first, and each plug
        // change is sent as a status field holding pluggedStatus.
        UNBridge.registerEvent(GSDK_HEADSET_REGISTER_RESULT);
        Rocket.getInstance().headsetRegisterReceiver(mApplication, new StateChangedCallback() {
            @Override
            public void stateChanged(boolean pluggedStatus) {
                JSONObject object = new JSONObject();
                BaseModule.add(object,"status",pluggedStatus);
                UNBridge.sendEvent(GSDK_HEADSET_REGISTER_RESULT, object);
                SdkLog.v("SdkInteraction","start to send headset status changed:" + pluggedStatus);
            }
        });
    }

    /**
     * 耳机相关,解绑监听的广播接收器,不接受广播
     */
    @UNBridgeMethod(callName = "headsetUnregisterReciver")
    public void headsetUnregisterReciver() {
        SdkLog.i("SdkInteraction","headsetUnregisterReciver");
        Rocket.getInstance().headsetUnregisterReceiver(mApplication);
    }

    /**
     * 耳机相关,当前是否插有耳机
     */
    @UNBridgeMethod(callName = "isHeadsetPlugged",sync = true)
    public boolean isHeadsetPlugged() {
        SdkLog.i("SdkInteraction","isHeadsetPlugged");
        return Rocket.getInstance().isHeadsetPlugged(mApplication);
    }

    /**
     * 亮度相关,获取当前亮度
     */
    @UNBridgeMethod(callName = "getScreenBrightness",sync = true)
    public float getScreenBrightness() {
        SdkLog.i("SdkInteraction","getScreenBrightness");
        // Brightness is read from the current activity rather than the application, unlike the
        // battery and headset queries.
        return Rocket.getInstance().getScreenBrightness(mApplication.getCurrentActivity());
    }

    /**
     * 亮度相关,设置当前亮度
     */
    @UNBridgeMethod(callName = "setScreenBrightness")
    public void setScreenBrightness(@UNBridgeParam("brightness") double brightness) {
        SdkLog.i("SdkInteraction","setScreenBrightness");
        // The bridge supplies a double, which is narrowed to float for Rocket and can lose
        // precision beyond about seven significant digits.
        Rocket.getInstance().setScreenBrightness(mApplication.getCurrentActivity(),(float) brightness);
    }

    @UNBridgeMethod(callName = "setDebug")
    public void setDebug(@UNBridgeParam("enable") boolean enable) {
        SdkLog.i("SdkInteraction","setDebug");
        // The debug, BOE and sandbox switches are forwarded as given; their state is read back
        // through the SdkIs* sync calls below.
        Rocket.getInstance().setDebug(mApplication,enable);
    }

    @UNBridgeMethod(callName = "setBOEEnable")
    public void setBOEEnable(@UNBridgeParam("enable") boolean enable, @UNBridgeParam("boeHeader") String boeHeader) {
        SdkLog.i("SdkInteraction","setBOEEnable");
        Rocket.getInstance().setBOEEnable(mApplication, enable, boeHeader);
    }

    @UNBridgeMethod(callName = "setSandboxEnable")
    public void setSandboxEnable(@UNBridgeParam("enable") boolean enable) {
        SdkLog.i("SdkInteraction","setSandboxEnable");
        Rocket.getInstance().setSandboxEnable(mApplication, enable);
    }

    @UNBridgeMethod(callName = "SdkIsDebugEnable",sync = true)
    public boolean isDebugEnable() {
        SdkLog.i("SdkInteraction","isDebugEnable");
        // Unlike isBOEEnable and isSandboxEnable, this check takes no application argument.
        return Rocket.getInstance().isDebugEnable();
    }

    @UNBridgeMethod(callName = "SdkIsBOEEnable",sync = true)
    public boolean isBOEEnable() {
        SdkLog.i("SdkInteraction","isBOEEnable");
        return Rocket.getInstance().isBOEEnable(mApplication);
    }

    @UNBridgeMethod(callName = "SdkIsSandboxEnable",sync = true)
    public boolean isSandboxEnable() {
        SdkLog.i("SdkInteraction","isSandboxEnable");
        return Rocket.getInstance().isSandboxEnable(mApplication);
    }

    /**
     * The timeout guard for one non-first init call. Its ticks do nothing; after 59 s, onFinish
     * reports STATUS_INIT_TIMEOUT to that call's context, unless initFinish cancelled the timer
     * first.
     */
    public class InitCountDownTimer extends CountDownTimer {

        String mUuid;
        UNBridgeContext mBridgeContext;

        public InitCountDownTimer(String uuid, UNBridgeContext bridgeContext) {
            super(MAX_CHECK_INIT_TIME_OUT, CHECK_INIT_INTERVAL);
            mUuid = uuid;
            mBridgeContext = bridgeContext;
        }

        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            SdkLog.v("SdkInteraction", "start InitCounDowntimer to check is finish, notify init timeout.");
            JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", GameApplication.STATUS_INIT_TIMEOUT.first);
            BaseModule.add(jsonObject, "message", GameApplication.STATUS_INIT_TIMEOUT.second);
            mBridgeContext.callBackResult(jsonObject);
            // Dropping the entry by id means a later initFinish for this call finds no timer to
            // cancel.
            mInitCountDownTimers.remove(mUuid);
        }
    }

    /**
     * The polling timer for the first init call. It waits on the init the application already runs
     * instead of starting a new one.
     */
    private class FirstInitCountDownTimer extends CountDownTimer {
        UNBridgeContext mBridgeContext;

        public FirstInitCountDownTimer(UNBridgeContext bridgeContext) {
            super(MAX_CHECK_INIT_TIME_OUT, CHECK_INIT_INTERVAL);
            mBridgeContext = bridgeContext;
        }

        @Override
        public void onTick(long l) {
            // Each tick reads the application's status. The first tick whose result is not the
            // STATUS_INITING instance replies with that code and message.
            Pair<Integer, String> initResult = mApplication.getInitResult();
            if (initResult == GameApplication.STATUS_INITING) {
                SdkLog.v("SdkInteraction", "sdk is initing.");
                return;
            } else {
                JSONObject jsonObject = new JSONObject();
                SdkLog.v("SdkInteraction", "sdk internal has inited finished, it doesn't need to continue to check.");
                BaseModule.add(jsonObject, "code", initResult.first);
                BaseModule.add(jsonObject, "message", initResult.second);
                mBridgeContext.callBackResult(jsonObject);
                // Cancelling stops further ticks and prevents onFinish, so the context gets
                // exactly one reply from this timer.
                cancel();
            }
        }

        @Override
        public void onFinish() {
            // Reached only if every tick still saw initialization in progress for the full 59 s.
            SdkLog.v("SdkInteraction", "start FirstInitCounDowntimer to check is finish.");
            JSONObject jsonObject = new JSONObject();
            BaseModule.add(jsonObject, "code", GameApplication.STATUS_INIT_TIMEOUT.first);
            BaseModule.add(jsonObject, "message", GameApplication.STATUS_INIT_TIMEOUT.second);
            mBridgeContext.callBackResult(jsonObject);
        }
    }
}
