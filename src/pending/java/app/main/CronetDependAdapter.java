/*
 * Singleton adapter that answers the Cronet network layer's queries for device, app and version
 * details and forwards its monitor events. registerAdapters hands the single instance to
 * CronetManager2 and CronetAdapterRegistry. Most answers are read on demand from TeaAgent, AppLog,
 * the SdkCoreData config and the AppContextHolder context. They are returned as strings, empty
 * when the config is missing.
 */
package app.main;

import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现 Cronet 接口
 */
public class CronetDependAdapter extends DependAdapterBase {

    /**
     * Created when the class loads. The private constructor means no other class can create
     * another instance.
     */
    public static CronetDependAdapter INSTANCE = new CronetDependAdapter();

    private CronetDependAdapter() {
    }

    public static void registerAdapters() {
        // Catching Throwable also covers class-loading errors; any failure is only logged as a
        // warning.
        try {
            CronetManager2.getInstance().setAdapter(INSTANCE);
            CronetAdapterRegistry.getInstance().register(INSTANCE);
        } catch (Throwable throwable) {
            Logger.w("CronetDependAdapter", "load CronetDependManager exception: " + throwable);
        }
    }

    @Override
    public void sendAppMonitorEvent(String jsonObj, String tag) {
        try {
            if (Logger.debug()) {
                Logger.d("CronetDependAdapter", "Get monitor json = " + jsonObj + " logType = " + tag);
            }
            // The JSON string is parsed here. Malformed JSON or a monitor failure is printed and
            // the event is dropped.
            MonitorManager.INSTANCE.monitorCommonLog(tag, new JSONObject(jsonObj));
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getBypassBOEJSON() {
        // Builds a fresh object on each call whose bypass_boe_host_list key holds five fixed host
        // entries.
        JSONObject boeJsonObj = new JSONObject();
        JSONArray boeJsonArray = new JSONArray();
        try {
            boeJsonArray.put("pay-boe.service.example");
            boeJsonArray.put("203.0.113.46");
            boeJsonArray.put("v-ws-boe-a.service.example");
            boeJsonArray.put("v-ali-boe.service.example");
            boeJsonArray.put("frontier-boe.service.example");
            boeJsonObj.put("bypass_boe_host_list", boeJsonArray);
        } catch (JSONException ex) {
        }
        return boeJsonObj.toString();
    }

    @Override
    public boolean loggerDebug() {
        return SdkCoreData.getInstance().isDebug();
    }

    @Override
    public String getIId() {
        return TeaAgent.getInstallId();
    }

    @Override
    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getUserId() {
        return AppLog.getUserId();
    }

    @Override
    public String getAppId() {
        SdkConfig engineConfig = SdkCoreData.getInstance().getConfig();
        if (SdkCoreData.getInstance().getConfig() == null) {
            return "";
        }
        return engineConfig.appId;
    }

    @Override
    public String getAppName() {
        return AppInfoUtils.getAppName(AppContextHolder.getAppContext());
    }

    @Override
    public String getChannel() {
        // Delegates to CustomerHeaderUtil.resolveChannel, so a null context or config gives an
        // empty string.
        return CustomerHeaderUtil.resolveChannel(AppContextHolder.getAppContext(), SdkCoreData.getInstance().getConfig());
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(AppInfoUtils.getAppVersionCode(AppContextHolder.getAppContext()));
    }

    @Override
    public String getVersionName() {
        return AppInfoUtils.getVersionName(AppContextHolder.getAppContext());
    }

    @Override
    public String getUpdateVersionCode() {
        // Without a config the result is empty. A zero updateVersionCode falls back to the package
        // version code, so 0 with a package code of 42 returns "42".
        if (SdkCoreData.getInstance().getConfig() == null) {
            return "";
        }
        int updateVersionCode = SdkCoreData.getInstance().getConfig().updateVersionCode;
        return String.valueOf(updateVersionCode == 0 ? AppInfoUtils.getAppVersionCode(AppContextHolder.getAppContext()) : updateVersionCode);
    }

    @Override
    public String getManifestVersionCode() {
        return String.valueOf(AppInfoUtils.getAppVersionCode(AppContextHolder.getAppContext()));
    }

    @Override
    public String getOpenUdid() {

        Map<String, String> ssids = new HashMap<>();
        AppLog.getSSIDs(ssids);
        // Read from the SSID map that AppLog fills. A missing or empty entry becomes an empty
        // string rather than null.
        String openUdid = ssids.get("openudid");

        if (StringChecker.isEmpty(openUdid)) {
            return "";
        }
        return openUdid;
    }

    @Override
    public String getSdkAppId() {
        // The SDK app id is fixed per flavor rather than read from config, unlike
        // AppInfoProviderImpl.getSdkAppId.
        return String.valueOf(FlavorUtilKt.isCnFlavor() ? 1781 : 1782);
    }

    @Override
    public String getSdkVersion() {
        return FlavorUtilKt.isCnFlavor() ? "2.8.5" : "2.8.5";
    }
}
