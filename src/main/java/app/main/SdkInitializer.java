/*
 * Starts the SDK's logging stack and signals the engine once a device id exists. initBase stores
 * the context and config, initializes SdkDatabaseHolder and subscribes to network changes.
 * initAppLog then registers session hooks, builds a TeaConfig around an AppInfoProviderImpl,
 * installs location headers and starts TeaAgent. initMainThreadCallBack switches to the main
 * thread and, the first time a server device id is available, starts monitors, hands the id to the
 * callback, marks init done and sends a launch event.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.alog.LogManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.EventVerify;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.applog.UrlConfig;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

import timber.log.Timber;

public class SdkInitializer implements AppLog.ILogSessionHook {
    protected SdkConfig sdkConfig;
    /**
     * Static and overwritten by every initBase call with a non-null context. notifyInitCallback
     * and isDebug read it.
     */
    public static Context appContext;
    protected static final String INIT_LOG_TAG = "gsdk_init";
    /**
     * Written by the batch-event session hook and read through getSessionValue. It is volatile so
     * a read on another thread sees the latest write.
     */
    private volatile String sessionValue;
    private static final String ENV_BOE = "boe";
    private static final String ENV_SANDBOX = "sandbox";
    private static final String ENV_ONLINE = "online";

    /**
     * Starts true, so code that runs before the first network callback assumes a connection.
     */
    private static boolean networkAvailable = true; // is Network available

    protected void initBase(Context context, SdkConfig sdkConfig) {
        // A null context returns early, leaving appContext, sdkConfig and the network listener
        // untouched.
        if (context == null) return;

        appContext = context;
        this.sdkConfig = sdkConfig;

        SdkDatabaseHolder.init(context.getApplicationContext());

        // 网络状态监听注册
        NetworkStateMonitor.getInstance().register(context, SdkInitializer::setNetworkAvailable);
    }

    // 修改网络可用状态
    private static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    public String getEnv() {
        // Boe is tested before sandbox. A config with both flags therefore gives boe here but
        // sandbox in CustomerHeaderUtil.getEnvironmentName.
        return SdkCoreData.getInstance().getConfig().mIsBoe ? ENV_BOE :
                SdkCoreData.getInstance().getConfig().mIsSandBox ? ENV_SANDBOX : ENV_ONLINE;
    }

    protected void initAppLog(final Context context, final SdkConfig sdkConfig, final UrlConfig urlConfig) {
        AppLog.addSessionHook(this);    // register session obtain callback
        HookRegistry.register(new AppLogSessionHook()); // register session callback
        AppInfoProvider appInfoProvider = new AppInfoProviderImpl(context, sdkConfig);
        // The encrypt switch reads the stored event send host each time it is called rather than
        // once at build time. The event V3 and recovery switches return true.
        TeaConfig config =
                TeaConfigBuilder.create(context, true, urlConfig, appInfoProvider)
                                .setEncryptConfig(new AppLog.ILogEncryptConfig() {
                                    @Override
                                    public boolean getEncryptSwitch() {
                                        // 配置了事件校验地址时不加密
                                        return !hasEventSendHost(context);
                                    }

                                    @Override
                                    public boolean getEventV3Switch() {
                                        return true;
                                    }

                                    @Override
                                    public boolean getRecoverySwitch() {
                                        return true;
                                    }
                                })
                                .setReleaseBuild("XXXX")
                                .setAnonymous(true)
                                .build();

        AppLog.mLaunchFrom = 1;
        AppLog.setFakePackage(sdkConfig.packageName);
        applyLocationHeaders(context);

        TeaAgent.init(config);
        // Both the verify URL and the enable flag come from the same stored key. An empty value
        // leaves verification off.
        EventVerify.inst().setEventVerifyUrl(LoginFlagStore.getStringOr(GsdkKeys.KEY_EVENT_SEND_HOST, context, ""));
        EventVerify.inst().setEnable(hasEventSendHost(context));
    }

    private void applyLocationHeaders(Context context) {
        CustomerHeaderUtil.setLocationHeaders(
                LoginFlagStore.getString("location_country", context),
                LoginFlagStore.getString("location_province", context),
                LoginFlagStore.getString("location_city", context),
                LoginFlagStore.getString("location_country_code", context));
    }

    private boolean hasEventSendHost(Context context) {
        return !TextUtils.isEmpty(LoginFlagStore.getStringOr(GsdkKeys.KEY_EVENT_SEND_HOST, context, ""));
    }

    public String getSessionValue() {
        return sessionValue;
    }

    @Override
    public void onLogSessionStart(long sessionStartTime) {

    }

    @Override
    public void onLogSessionTerminate(long sessionEndTime, String sessionValue, JSONObject header) {

    }

    @Override
    public void onLogSessionBatchEvent(long requestTime, String sessionValue, JSONObject response) {
        // Only batch events record the session value; the start and terminate hooks do nothing.
        this.sessionValue = sessionValue;
    }

    public void initMainThreadCallBack(ICallback<SdkEngineCallback> callback) {
        // Off the main thread, the notify step is posted to the main executor and runs later, so
        // any callback is delivered on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    Timber.tag(SdkInitializer.INIT_LOG_TAG).d("Not invoke from main Thread");
                    notifyInitCallback(callback);
                }
            });
        } else {
            Timber.tag(SdkInitializer.INIT_LOG_TAG).d("invoke from main Thread");
            notifyInitCallback(callback);
        }
    }

    private void notifyInitCallback(ICallback<SdkEngineCallback> callback) {
        // Guarded by the static sInit flag, so the body runs at most once, and only after a server
        // device id exists. With an empty id or a null callback nothing happens, and nothing is
        // rescheduled here.
        if (!sInit && !TextUtils.isEmpty(TeaAgent.getServerDeviceId()) && callback != null) {
            SdkEngineCallback engineCallback = new SdkEngineCallback();
            engineCallback.did = TeaAgent.getServerDeviceId();
            engineCallback.code = 0;

            // Order of the steps: monitors, the download monitor, the engine callback, the module
            // registry notice, the CN log library, then sInit, the CN cloud refresh and the launch
            // event.
            MonitorManager.INSTANCE.initMonitor(appContext, FlavorUtilKt.isI18nFlavor());

            SdkMonitorManager.INSTANCE.initMonitor(appContext, TeaAgent.getServerDeviceId(), sdkConfig, null);

            // 下载监控
            try {
                // The download module is optional. It is found by name, and any failure to load or
                // invoke it is swallowed so initialization continues.
                Class<?> serviceClass = Class.forName("com.bytedance.ttgame.module.download.api.IDownloadService");
                Method initMethod = serviceClass.getDeclaredMethod("initDownloadMonitor", Context.class, SdkConfig.class);
                Object iservice = ServiceManager.get()
                        .getService(serviceClass);
                initMethod.invoke(iservice, appContext, SdkCoreData.getInstance().getConfig());
            } catch (Exception e) {
            }

            // 将did透传给引擎
            callback.onSuccess(engineCallback);
            SdkModuleRegistry.getInstance().notifyInitFinished();

            //国内版初始化互娱日志库
            if (FlavorUtilKt.isCnFlavor()) {
                LogManager.INSTANCE.init(appContext);
            }

            // sInit is set only after the callback and the registry notice. An exception in those
            // steps leaves it false, so a later call tries again.
            sInit = true;
            Timber.tag(INIT_LOG_TAG).d("基础服务初始化成功, did is = " + TeaAgent.getServerDeviceId());

            //国内版立即拉取云控
            if (FlavorUtilKt.isCnFlavor()) {
                // 云控拉取数据
                CloudConfigManager.getInstance().refreshCloudData();
            }

            //发送启动事件
            sendLaunchEvent();
        }
    }

    private static volatile boolean sInit = false;

    public void sendLog(String event, JSONObject params) {
        sendLog(true, event, params);
    }

    public void sendLog(boolean addPrefix, String event, JSONObject params) {
        // The prefix is added only when requested and when the event is non-empty and not already
        // prefixed. So "launch" becomes "mgame_launch", while an already-prefixed name passes
        // through without the extra parameter.
        if (addPrefix && !TextUtils.isEmpty(event) && !event.startsWith("mgame_")) {
            event = "mgame_" + event;
            if (params != null) {
                try {
                    // This mutates the caller's params object. Null params skip this step and are
                    // passed on as null.
                    params.put(GsdkKeys.PARAMS_FOR_SPECIAL, FlavorUtilKt.isCnFlavor() ? GsdkKeys.XUANWU : GsdkKeys.XUANWU_OVERSEAS);
                } catch (JSONException e) {
                    Timber.tag("mgame_event").e(e.getLocalizedMessage());
                }
            }
        }
        AppLogNewUtils.onEventV3(event, params);
    }

    /**
     * 返回网络是否联通
     */
    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * 是否为调试模式
     */
    public boolean isDebug() {
        boolean ret = false;
        try {
            // A debug flag in the config wins. Otherwise a boolean in a private preferences file
            // decides, and with no context or on any exception the result is false.
            if (sdkConfig != null && sdkConfig.mIsDebug) {
                ret = true;
            } else if (appContext == null) {
                ret = false;
            } else {
                SharedPreferences sp = appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
                ret = sp.getBoolean("debug_flag_open", false);
            }
        } catch (Exception ignored) {

        }
        return ret;
    }

    /**
     * 发送启动事件
     */
    private void sendLaunchEvent() {
        JSONObject params = new JSONObject();

        try {
            params.put("growth_deepevent", "1");
            params.put("login_id", GameSdkConfig.getLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Timber.tag("AppLog").d("send mgame_launch event, params: %s", params);
        // The two-argument overload adds the prefix and the special-params tag, so this event goes
        // out as mgame_launch.
        sendLog("launch", params);
    }
}
