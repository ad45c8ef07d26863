/*
 * Exposes A/B experiment registration and lookup to the game through the bridge. Both calls are
 * synchronous and pass straight through to IABTestService, which is looked up from
 * ComponentsHelper on every call.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import org.json.JSONObject;

public class ABTestModule implements BaseModule {

    /**
     * Marked sync, so the boolean goes back to the caller directly rather than through a callback.
     */
    @UNBridgeMethod(callName = "requestRegisterExperiment", sync = true)
    public boolean registerExperiment(@UNBridgeParam("data") JSONObject data) {
        SdkLog.i(TAG, "registerExperiment");
        // optString yields an empty string for an absent key, so missing fields are registered as
        // empty values and do not raise an error.
        String key = data.optString("key");
        String description = data.optString("description");
        String ower = data.optString("ower");
        String defaultValue = data.optString("defaultValue");
        ComponentsHelper.getComponent(IABTestService.class).registerExperiment(key, description, ower, defaultValue);
        // Returns true whenever the service call does not throw; it does not reflect any result
        // from the service.
        return true;
    }

    @UNBridgeMethod(callName = "requestGetExperiment", sync = true)
    public String getExperimentValue(@UNBridgeParam("key") String key) {
        SdkLog.i(TAG, "getExperimentValue");
        // Returns whatever the service gives for the key, with no default applied here.
        return ComponentsHelper.getComponent(IABTestService.class).getExperimentValue(key);
    }
}
