/*
 * Connects the GPM performance monitor to the SDK. init registers an uploader that forwards GPM
 * JSON logs to both monitor managers under "game_scene". It also registers a scene notifier that
 * sets or clears the crash service's scene tag, and it caches device hardware facts in headData.
 * requestGraphicLevel sends the device, CPU and GPU models as custom settings parameters and reads
 * the cloud-configured graphic level, either from cached settings or through an asynchronous fetch
 * that reports to the registered IRequestCloudCallback. setGPMHeader copies the cached hardware
 * facts into a caller's JSON; init, called directly or through onInit, must run first.
 */
package com.bytedance.ttgame.module.gpm;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.frameworks.gpm.ISceneNotifier;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.gpm.api.IGPMMonitorService;
import com.bytedance.ttgame.module.gpm.api.IRequestCloudCallback;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import app.main.SettingsManager;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GPMMonitorService implements IGPMMonitorService, InitHook {

    private static final String TAG = "GPMMonitorService";
    public static final String SETTINGS_ID = "gm_graphicLevel_config";
    public static final String GAME_SCENE = "game_scene";
    public static final String SCENE_KEY = "name";
    /**
     * May stay null. In that case fetch results only update level and no one is notified.
     */
    private IRequestCloudCallback mCloudCallback;
    /**
     * Starts at 0, which the fetch path reports as "not configured". It is written by the fetch
     * callback and read when requestGraphicLevel returns.
     */
    private int level = 0;
    /**
     * Created in init and null before it. requestGraphicLevel guards against that with isInit, but
     * setGPMHeader has no guard and needs init to have run.
     */
    private HashMap<String,Object> headData;
    /**
     * Volatile so that the flag set by init is visible to threads that later call
     * requestGraphicLevel.
     */
    private volatile boolean isInit = false;

    @Override
    public void onInit(Context context, SdkConfig config) {
        init(context);
    }

    @Override
    public void init(Context context) {
        isInit = true;
        headData = new HashMap<>();
        // Settings are initialised here because requestGraphicLevel later reads and fetches
        // through the same SettingsManager.
        SettingsManager.INSTANCE.initSettings2(context, false);
        // Each JSON string is parsed once, and the same JSONObject goes to both managers.
        // Malformed JSON is logged at debug level and dropped.
        GPMMonitor.registerUploader(json -> {
            try {
                JSONObject log = new JSONObject(json);
                MonitorManager.INSTANCE.monitorCommonLog(GAME_SCENE, log);
                SdkMonitorManager.INSTANCE.monitorCommonLog(GAME_SCENE, log);
            } catch (JSONException e) {
                Timber.tag(TAG).d("JSONError" + ":" + e.toString());
            }
        });
        GPMMonitor.registerSceneNotifier(new ISceneNotifier() {
            @Override
            public void notify(int state, String scene) {
                // 1: 场景开始, 2: 场景结束
                if(state == 1) {
                    try {
                        JSONObject json = new JSONObject(scene);
                        String sceneName = json.getString(SCENE_KEY);
                        ServiceManager.get().getService(ICrashService.class).addSceneTag(sceneName);
                    } catch (JSONException e) {
                        Timber.tag(TAG).d("JSONError" + ":" + e.toString());
                    }
                }else if(state == 2){
                    //场景结束后清空场景标签
                    ServiceManager.get().getService(ICrashService.class).addSceneTag("");
                }
            }
        });
        // Runs last, after headData has been created earlier in init.
        getGPMHeader();
    }

    private void getGPMHeader() {
        // Six entries are cached here. device_gpu_model is added later, by requestGraphicLevel.
        headData.put("device_core_model",GPMMonitor.getCPUModel());
        headData.put("device_model",GPMMonitor.getDeviceModel());
        headData.put("device_ram",GPMMonitor.getRAMSize());
        headData.put("device_core_number",GPMMonitor.getCPUCores());
        headData.put("device_core_hz",GPMMonitor.getCPUMaxFreq());
        headData.put("device_rom_total",GPMMonitor.getROMSize());
    }

    @Override
    public void setRequestCouldCallback(IRequestCloudCallback callback) {
        mCloudCallback = callback;
    }

    @Override
    public int requestGraphicLevel(String gpu_model) {
        //需先初始化
        if(!isInit) {return -1;}
        //请求settings接口,拿到画质等级
        headData.put("device_gpu_model",gpu_model);
        // Takes three of the cached entries, including the GPU model stored just above, and sends
        // them as custom settings parameters.
        HashMap data = new HashMap<>();
        data.put("gpm_device_model",headData.get("device_model"));
        data.put("gpm_cpu_model",headData.get("device_core_model"));
        data.put("gpm_gpu_model",headData.get("device_gpu_model"));
        SettingsManager.INSTANCE.setCustomParams(data);

        // A null or empty GPU model reads synchronously from the cached settings JSON without any
        // fetch and without a callback. optInt yields 0 when the key is absent.
        if(TextUtils.isEmpty(gpu_model)) {
            level = SettingsManager.INSTANCE.getSettingsJson().optInt(SETTINGS_ID);
        }else {
            // A non-empty model triggers a settings fetch, and the outcome arrives in invoke.
            SettingsManager.INSTANCE.fetchSettings(new Function1<SettingsData, Unit>() {
                @Override
                public Unit invoke(SettingsData settingsData) {
                    // When no data arrives, level keeps its old value and no callback is called.
                    if(settingsData == null){
                        return null;
                    }
                    level =settingsData.getAppSettings().optInt(SETTINGS_ID);
                    if(mCloudCallback!= null) {
                        // For example, app settings {"gm_graphicLevel_config":3} give
                        // requestCloudSuccess("3"), while a missing or zero value gives
                        // requestCloudFailed(-10012, ...).
                        if(level == 0) {
                            mCloudCallback.requestCloudFailed(-10012,"未配置云控画质等级规则");
                        }else {
                            mCloudCallback.requestCloudSuccess(String.valueOf(level));
                        }
                    }
                    return null;
                }
            });
        }
        // On the fetch path this returns level as it stands when fetchSettings returns, which is
        // the previous value (0 on the first call) unless the callback has already run. The
        // fetched level reaches the caller through mCloudCallback.
        return level;
    }

    @Override
    public void setGPMHeader(JSONObject object) throws JSONException {
        // Copies five cached entries under new keys, for example device_ram becomes memory_ram.
        // device_model and device_gpu_model are not copied, and JSONException from put propagates
        // to the caller.
        object.put("memory_ram",headData.get("device_ram"));
        object.put("cpu_core",headData.get("device_core_number"));
        object.put("cpu_frequency",headData.get("device_core_hz"));
        object.put("cpu_model",headData.get("device_core_model"));
        object.put("memory_rom",headData.get("device_rom_total"));
    }
}
