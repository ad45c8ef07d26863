/*
 * Sends deep-link health metrics either to a dedicated monitor instance keyed by a fixed monitor
 * app id or, when that route is not ready, to the host's depend. init configures MonitorManager
 * with the depend's config and report URLs and common params, then marks the class initialized. It
 * does so only when a depend exists and monitoring is enabled. Each report method records the
 * elapsed time since a caller-given start, adds sdk and app ids, and passes the result to
 * reportStatus, which chooses the route anew on every call.
 */
package platform.optional.share;

import android.app.Application;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;

import platform.main.MonitorCallbacks;
import app.main.MonitorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * deeplink 监控
 */

public class DeepLinkMonitor {

    // 监控 app id
    private static final String MONITOR_APP_ID = "3358";

    private DeepLinkMonitor() {
    }

    /**
     * Set only at the end of init, after MonitorManager.init returns. Until then every report goes
     * to the depend instead of the monitor.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Application application) {
        IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
        if (depend == null) {
            return;
        }

        // Returning here leaves initialized false, so later reports go to
        // depend.monitorStatusAndDuration even if monitoring is enabled afterwards.
        if (!DeepLinkConfigs.isMonitorEnabled(DeepLinkApi.getApplication())) {
            return;
        }

        String deviceId = depend.getDeviceId();
        String aid = depend.getAppId();
        List<String> webIdUrls = depend.getMonitorConfigUrl();
        List<String> reportUrl = depend.getMonitorReportUrl();

        JSONObject commonParams = new JSONObject();
        JsonUtils.put(commonParams, "device_id", deviceId);
        JsonUtils.put(commonParams, "host_aid", aid);
        JsonUtils.put(commonParams, "app_version", "0.0.1");

        // This callback returns a fresh empty map and no extra info; device and host ids travel in
        // commonParams instead.
        MonitorCallbacks.CommonParamsCallback iCustomParamsCallback = new MonitorCallbacks.CommonParamsCallback() {
            @Override
            public Map<String, String> getCommonParams() {
                return new HashMap<>();
            }

            @Override
            public String getExtraInfo() {
                return null;
            }
        };

        // Config and report URLs are registered under the monitor app id before
        // MonitorManager.init is called with that same id.
        MonitorManager.setConfigUrls(MONITOR_APP_ID, webIdUrls);
        MonitorManager.setReportUrls(MONITOR_APP_ID, reportUrl);

        MonitorManager.init(application, MONITOR_APP_ID, commonParams, iCustomParamsCallback);

        initialized.compareAndSet(false, true);
    }

    /**
     * Writes into the caller's object, so the categoryParams passed to any report method come back
     * with sdk_version, and app_id when a depend exists, added.
     */
    private static void addSdkVersion(JSONObject jsonObject) {
        JsonUtils.put(jsonObject, "sdk_version", "0.0.1");
        if (DeepLinkDependProvider.getDeepLinkDepend() != null) {
            JsonUtils.put(jsonObject, "app_id", DeepLinkDependProvider.getDeepLinkDepend().getAppId());
        }
    }

    /**
     * The monitor route needs both monitoring enabled at call time and a completed init. Failing
     * either, the report goes to the depend, or is dropped when there is none.
     */
    private static void reportStatus(String serviceName, int status, JSONObject metricParams, JSONObject categoryParams) {
        if(DeepLinkConfigs.isMonitorEnabled(DeepLinkApi.getApplication())
            && initialized.get()) {
            MonitorManager.getMonitor(MONITOR_APP_ID).monitorStatusAndDuration(serviceName, status, metricParams, categoryParams);
        } else {
            IDeepLinkDepend depend = DeepLinkDependProvider.getDeepLinkDepend();
            if (depend != null) {
                depend.monitorStatusAndDuration(serviceName, status, metricParams, categoryParams);
            }
        }
    }

    /**
     * 设备注册上报
     *
     * @param status 状态
     * @param categoryParams 扩展参数
     * @param startTime 上报起始时间
     */
    public static void reportRegister(int status, JSONObject categoryParams, long startTime) {
        // Every report method returns early without a depend, so nothing is sent before one is
        // set.
        if (DeepLinkDependProvider.getDeepLinkDepend() == null) {
            return;
        }

        JSONObject metricParams = new JSONObject();
        // total_duration is the milliseconds from startTime to now. For example, a startTime taken
        // 1500 ms before the call yields 1500.
        JsonUtils.put(metricParams, "total_duration", System.currentTimeMillis() - startTime);

        addSdkVersion(categoryParams);
        reportStatus("ug_deeplink_register", status, metricParams, categoryParams);
    }

    /**
     * 剪切板匹配结果上报
     *
     * @param status 状态
     * @param categoryParams 扩展参数
     * @param startTime 上报起始时间
     */
    static void reportClipboard(int status, JSONObject categoryParams, long startTime) {
        if (DeepLinkDependProvider.getDeepLinkDepend() == null) {
            return;
        }

        JSONObject metricParams = new JSONObject();
        JsonUtils.put(metricParams, "total_duration", System.currentTimeMillis() - startTime);

        addSdkVersion(categoryParams);
        reportStatus("ug_deeplink_clipboard", status, metricParams, categoryParams);
    }

    /**
     * zlink 解析上报
     *
     * @param status   状态
     * @param categoryParams 扩展参数
     * @param startTime 上报起始时间
     */
    public static void reportParseZlink(int status, JSONObject categoryParams, long startTime) {
        if (DeepLinkDependProvider.getDeepLinkDepend() == null) {
            return;
        }

        JSONObject metricParams = new JSONObject();
        JsonUtils.put(metricParams, "total_duration", System.currentTimeMillis() - startTime);

        addSdkVersion(categoryParams);
        reportStatus("ug_deeplink_parse_zlink", status, metricParams, categoryParams);
    }

    /**
     * 指纹匹配上报
     *
     * @param status   状态
     * @param categoryParams 扩展参数
     * @param startTime 上报起始时间
     */
    static void reportFingerprint(int status, JSONObject categoryParams, long startTime) {
        if (DeepLinkDependProvider.getDeepLinkDepend() == null) {
            return;
        }

        JSONObject metricParams = new JSONObject();
        JsonUtils.put(metricParams, "total_duration", System.currentTimeMillis() - startTime);

        addSdkVersion(categoryParams);
        reportStatus("ug_deeplink_fingerprint", status, metricParams, categoryParams);
    }

    /**
     * 后台上传上报
     */
    static void reportBackgroundUpload(JSONObject metricsParams) {
        if (DeepLinkDependProvider.getDeepLinkDepend() == null) {
            return;
        }

        JSONObject categoryParams = new JSONObject();
        addSdkVersion(categoryParams);

        // A background upload always reports status 1 and uses the caller's object as the metrics,
        // with categoryParams built fresh.
        reportStatus("ug_deeplink_background_upload", 1, metricsParams, categoryParams);
    }
}
