/*
 * Forwards crash-reporting requests from the game to ICrashService. Two calls flatten a JSON
 * object into a string map of tags or custom parameters. The third reports a script exception,
 * optionally with extra filters and parameters. None of the methods sends a result back to the
 * caller.
 */
package com.bytedance.ttgame.unity.module;

import android.text.TextUtils;

import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CrashModule implements BaseModule {

    @UNBridgeMethod(callName = "requestGMAddTags")
    public void addTags(@UNBridgeParam("data") JSONObject data) {
        SdkLog.i(TAG, "addTags");
        // Only top-level keys are copied. optString turns any non-string value, including nested
        // objects or arrays, into its text form, so the map holds String values only.
        Map<String, String> tags = new HashMap<>();
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            tags.put(key, data.optString(key));
        }
        ComponentsHelper.getComponent(ICrashService.class).addTags(tags);
    }

    @UNBridgeMethod(callName = "requestGMAddCustomInfo")
    public void addCustomParams(@UNBridgeParam("data") JSONObject data) {
        SdkLog.i(TAG, "addCustomParams");
        Map<String, String> params = new HashMap<>();
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()){
            String key = iterator.next();
            params.put(key, data.optString(key));
        }
        ComponentsHelper.getComponent(ICrashService.class).addCustomParams(params);
    }

    @UNBridgeMethod(callName = "requestGMLogException")
    public void reportCrash(@UNBridgeParam("reason") String reason,
                            @UNBridgeParam("name") String name,
                            @UNBridgeParam("stack") String stack,
                            @UNBridgeParam(value = "filters", optional = true) JSONObject filters,
                            @UNBridgeParam(value = "params", optional = true) JSONObject params) {
        SdkLog.i(TAG, "reportCrash");
        ICrashService crashService = ComponentsHelper.getComponent(ICrashService.class);

        // The plain three-argument report is used only when both optional objects are missing. If
        // either one is present, the five-argument overload is used.
        if(filters == null && params == null) {
            crashService.reportCrash(reason, name, stack);
        }else {
            try {
                Map<String, String> filtersMap = new HashMap<>();
                Map<String, String> paramsMap = new HashMap<>();
                // A missing or empty-text object is replaced by an empty HashMap. Otherwise Gson
                // parses its JSON into an untyped Map, so nested values keep Gson's default types
                // (for example numbers become Double) even though the declared type is Map<String,
                // String>.
                crashService.reportCrash(reason, name, stack,
                        filters == null || TextUtils.isEmpty(filters.toString()) ? filtersMap : new Gson().fromJson(filters.toString(), Map.class),
                        params == null || TextUtils.isEmpty(params.toString()) ? paramsMap : new Gson().fromJson(params.toString(), Map.class));
            }catch (Exception e) {
                // Any parse or report error is caught and logged, so this report is dropped and no
                // exception reaches the bridge.
                SdkLog.e(TAG, "Fail to report crash with filter. " + e.getMessage());
            }
        }
    }
}
