// Small replacement for the maker's APM agent interface (not served): the monitor that bridge
// reports go to. Nothing registers one here, so those reports are dropped.
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public interface IApmAgent {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog);

    void monitorLog(String logType, JSONObject logExtr);
}
