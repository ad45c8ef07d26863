/*
 * Adapts the ImMonitor interface to the SDK's two monitor managers. Each implemented report swaps
 * a null JSON argument for a new empty object before passing it on. SLA, API-error and log reports
 * go to both MonitorManager and SdkMonitorManager, while status rates and durations go only to
 * MonitorManager. reportEvent, reportFloat, reportError and reportThrowable have empty bodies and
 * drop their input.
 */
package optional.im;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import java.util.Map;

import org.json.JSONObject;

public class ImMonitorReporter implements ImMonitor {

    private final static String SERVICE_NAME = "gsdk_im";

    /**
     * Lets callers pass null extras. A fresh object is made on each call, so no instance is shared
     * between reports.
     */
    private JSONObject orEmpty(JSONObject extra) {
        return extra == null ? new JSONObject() : extra;
    }

    @Override
    public void reportSla(long timeStart, long timeEnd, String ts, String catalog,
                          String key, int diff, JSONObject extra) {
        // The same event object is handed to both managers.
        JSONObject event = orEmpty(extra);
        MonitorManager.INSTANCE.monitorSLA(timeStart, timeEnd, ts, catalog, key, diff, event);
        SdkMonitorManager.INSTANCE.monitorSLA(timeStart, timeEnd, ts, catalog, key, diff, event);
    }

    @Override
    public void reportApiError(long timeStart, long timeEnd, String ts, String catalog,
                                String key, int diff, JSONObject extra) {
        JSONObject event = orEmpty(extra);
        MonitorManager.INSTANCE.monitorApiError(timeStart, timeEnd, ts, catalog, key, diff, event);
        SdkMonitorManager.INSTANCE.monitorApiError(timeStart, timeEnd, ts, catalog, key, diff, event);

    }
    @Override
    public void reportEvent(Object event) {

    }

    @Override
    public void reportStatusRate(String catalog, int status, JSONObject extra) {
        MonitorManager.INSTANCE.monitorStatusRate(catalog, status, orEmpty(extra));
    }

    @Override
    public void reportFloat(String catalog, String key, float value) {

    }

    @Override
    public void reportError(String catalog, String key, Throwable e) {

    }

    @Override
    public void reportLog(String catalog, String name, Map<String, Object> content,
                          Map<String, Object> extras) {
        // The name is written into the caller's own map before conversion, so the caller sees the
        // added "name" key. A null map skips this, orEmpty covers a null result from the
        // conversion, and catalog is used as the log type while extras is not passed on.
        if (content != null) {
            content.put("name", name);
        }
        JSONObject contentJson = orEmpty(ImModelConverter2.toJson(content));
        MonitorManager.INSTANCE.monitorCommonLog(catalog, contentJson);
        SdkMonitorManager.INSTANCE.monitorCommonLog(catalog, contentJson);
    }

    @Override
    public void reportCommonLog(String name, String catalog, JSONObject jsonObject) {
        // Here name, not catalog, is the log type given to both managers; catalog is not passed
        // on.
        JSONObject params = orEmpty(jsonObject);
        MonitorManager.INSTANCE.monitorCommonLog(name, params);
        SdkMonitorManager.INSTANCE.monitorCommonLog(name, params);
    }

    @Override
    public void reportDuration(String catalog, JSONObject metric, JSONObject extra) {
        // extra becomes the dimension and metric stays the metric, each defaulting to an empty
        // object.
        JSONObject dimension = orEmpty(extra);
        JSONObject metricJson = orEmpty(metric);
        MonitorManager.INSTANCE.monitorDuration(catalog, metricJson, dimension);
    }

    @Override
    public void reportThrowable(Throwable throwable) {

    }

}
