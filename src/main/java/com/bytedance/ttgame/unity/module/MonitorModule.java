/*
 * Exposes the monitor service to the bridge caller. Each method looks the service up through
 * ComponentsHelper on every call and forwards its arguments unchanged. The module keeps no state
 * of its own. Any pairing of startTrace with endTrace or cancelTrace, and of startSpan with
 * endSpan, rests with the service and the values the caller passes.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

public class MonitorModule implements BaseModule {
    @UNBridgeMethod(callName = "startTrace")
    public void startTrace() {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .startTrace();
    }

    /**
     * moduleName and taskName are forwarded as given; endSpan takes the same two parameters, and
     * this pair is the only identifier the module passes for a span.
     */
    @UNBridgeMethod(callName = "startSpan")
    public void startSpan(
            @UNBridgeParam("moduleName") String moduleName,
            @UNBridgeParam("taskName") String taskName) {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .startSpan(moduleName, taskName);
    }

    @UNBridgeMethod(callName = "endSpan")
    public void endSpan(
            @UNBridgeParam("moduleName") String moduleName,
            @UNBridgeParam("taskName") String taskName) {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .endSpan(moduleName, taskName);
    }

    /**
     * All three values go straight to the service with no checks; the long maxTimeMs is neither
     * clamped nor converted here.
     */
    @UNBridgeMethod(callName = "endTrace")
    public void endTrace(
            @UNBridgeParam("launchTag") String launchTag,
            @UNBridgeParam("endActivityName") String endActivityName,
            @UNBridgeParam("maxTimeMs") long maxTimeMs) {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .endTrace(launchTag, endActivityName, maxTimeMs);
    }

    @UNBridgeMethod(callName = "cancelTrace")
    public void cancelTrace() {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .cancelTrace();
    }

    /**
     * The scene string is forwarded as given and is not validated, so an empty or null scene
     * reaches the service unchanged.
     */
    @UNBridgeMethod(callName = "reportThreadCount")
    public void reportThreadCount(
            @UNBridgeParam("scene") String scene) {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .reportThreadCount(scene);
    }

    /**
     * startCollectCurrent and stopCollectCurrent both take only a scene string, which is the sole
     * value this module passes to link a stop call to its start.
     */
    @UNBridgeMethod(callName = "startCollectCurrent")
    public void startCollectCurrent(
            @UNBridgeParam("scene") String scene) {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .startCollectCurrent(scene);
    }

    @UNBridgeMethod(callName = "stopCollectCurrent")
    public void stopCollectCurrent(
            @UNBridgeParam("scene") String scene) {
        ComponentsHelper
                .getComponent(IMonitorService.class)
                .stopCollectCurrent(scene);
    }
}
