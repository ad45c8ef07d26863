/*
 * Bridges location and point-of-interest calls from the game engine to the location component,
 * which ComponentsHelper looks up again on each call. Results come back in two ways. The
 * current-location and delete calls answer through the UNBridgeContext callback. The report and
 * near-query calls instead send a named event, GET_RESULT or REPORT_RESULT, which is registered
 * before the service request starts. Event payloads and delete callbacks share one shape: code 0
 * with a success message, or the error's code with its message appended. The near-query also
 * converts its JSON filter string into service PoiFilter objects through parseFilter.
 */
package com.bytedance.ttgame.unity.optional;

import android.app.Activity;

import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.bytedance.ttgame.unity.data.mapper.GMLocationMapper;
import com.bytedance.ttgame.unity.data.model.GMPoiFilter;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationModule implements BaseModule {
    /**
     * Names of the events used to return results for the near-query and report calls, which do not
     * answer through their bridgeContext.
     */
    private static final String GET_RESULT = "requestGetPoiDataResult";
    private static final String REPORT_RESULT = "requestReportPoiDataResult";

    private GameApplication mGameApplication;

    public LocationModule(GameApplication gameApplication) {
        mGameApplication = gameApplication;
    }

    @UNBridgeMethod(callName = "requestAndUpdateCurrentLocation")
    public void getAccurateLocation(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getAccurateLocation");
        Activity activity = mGameApplication.getCurrentActivity();
        ILocationService service = ComponentsHelper.getComponent(ILocationService.class);
        service.requestAndUpdateCurrentLocation(activity, new LbsCallback<LocationDataResult>() {
            @Override
            public void onSuccess(LocationDataResult result) {
                Location location = result.location;
                try {
                    bridgeContext.callBackResult(new JSONObject(GSON.toJson(location)));
                } catch (JSONException e) {
                    // Falls back to an empty object so the caller still receives exactly one
                    // callback even when serialization fails.
                    bridgeContext.callBackResult(new JSONObject());
                    SdkLog.e("SdkInteraction", "getAccurateLocation location to json error: " + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(ErrorRep error) {
                try {
                    bridgeContext.callBackResult(new JSONObject(GSON.toJson(error)));
                    SdkLog.e("SdkInteraction", "getAccurateLocation fail. error: " + error);
                } catch (JSONException e) {
                    bridgeContext.callBackResult(new JSONObject());
                    SdkLog.e("SdkInteraction", "getAccurateLocation location to json error: " + e);
                }
            }
        });
    }

    @UNBridgeMethod(callName = "requestReportPoiData")
    public void reportPoiData(@UNBridgeParam("data") JSONObject data,
                              @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "reportPoiData");
        // Properties are flattened to strings with optString, so {"floor": 3} becomes "floor" ->
        // "3"; when properties is missing, an empty map is sent.
        JSONObject properties = data.optJSONObject("properties");
        Map<String, String> propMap = new HashMap<>();
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                propMap.put(key, properties.optString(key));
            }
        }
        ILocationService service = ComponentsHelper.getComponent(ILocationService.class);
        Activity activity = mGameApplication.getCurrentActivity();
        // optString returns an empty string, not null, when dataSet or primaryKey is absent.
        String dataSet = data.optString("dataSet");
        String primaryKey = data.optString("primaryKey");
        // Registered before the request is made, so the event name exists by the time either
        // callback sends on it.
        UNBridge.registerEvent(REPORT_RESULT);

        service.reportPoiData(activity, dataSet, primaryKey, propMap, new LbsCallback<NoDataResult>() {
            @Override
            public void onSuccess(NoDataResult noDataResult) {
                JSONObject jsonObject = new JSONObject();
                // Success is reported as code 0, and failure carries the service's error code, so
                // callers can branch on code alone.
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject,"message", "report poi data success");
                UNBridge.sendEvent(REPORT_RESULT, jsonObject);
            }

            @Override
            public void onFailed(ErrorRep error) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.code);
                BaseModule.add(jsonObject, "message", "report poi data failed, error:" + error.msg);
                UNBridge.sendEvent(REPORT_RESULT, jsonObject);
            }
        });
    }

    @UNBridgeMethod(callName = "requestGetNearPoiData")
    public void getNearPoiData(@UNBridgeParam("data") JSONObject data,
                               @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getNearPoiData");

        ILocationService service = ComponentsHelper.getComponent(ILocationService.class);
        Activity activity = mGameApplication.getCurrentActivity();
        String dataSet = data.optString("dataSet");
        // Missing distances come back from optDouble as NaN, and a missing num comes back from
        // optInt as 0; they are passed to the service unchanged.
        double minDistance = data.optDouble("minDistance");
        double maxDistance = data.optDouble("maxDistance");
        int num = data.optInt("num");
        List<PoiFilter> filters = parseFilter(data.optString("filters"));
        UNBridge.registerEvent(GET_RESULT);

        service.getNearPoiData(activity, dataSet, minDistance, maxDistance, num, filters, new LbsCallback<NearPoiDataResult>() {
            @Override
            public void onSuccess(NearPoiDataResult nearPoiDataResult) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject,"message", "get poi data success");
                // The result is first mapped to the plugin's own model by GMLocationMapper and
                // then converted to JSON, and that JSON is stored under data.
                BaseModule.add(jsonObject,"data", JsonMapper.toJson(GMLocationMapper.convert(nearPoiDataResult)));

                // Repeats the same conversion only to log it, so each success converts the result
                // twice.
                SdkLog.d("LocationModule", JsonMapper.toJson(GMLocationMapper.convert(nearPoiDataResult))
                        .toString());
                UNBridge.sendEvent(GET_RESULT, jsonObject);
            }

            @Override
            public void onFailed(ErrorRep error) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.code);
                BaseModule.add(jsonObject, "message", "get near poi data failed, error:" + error.msg);
                UNBridge.sendEvent(GET_RESULT, jsonObject);
            }
        });
    }

    /**
     * Unlike the report and near-query calls, this one answers through bridgeContext instead of an
     * event.
     */
    @UNBridgeMethod(callName = "requestDeletePoiData")
    public void delPoiData(@UNBridgeParam("dataSet") String dataSet,
                           @UNBridgeParam("primaryKeys") List<String> primaryKeys,
                           @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "delPoiData");
        ILocationService service = ComponentsHelper.getComponent(ILocationService.class);
        service.deletePoiPoint(dataSet, primaryKeys, new LbsCallback<NoDataResult>() {
            @Override
            public void onSuccess(NoDataResult noDataResult) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", 0);
                BaseModule.add(jsonObject,"message", "delete poi data success");
                bridgeContext.callBackResult(jsonObject);
            }

            @Override
            public void onFailed(ErrorRep error) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "code", error.code);
                BaseModule.add(jsonObject, "message", "delete poi data failed, error:" + error.msg);
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    /**
     * Parses a JSON array of plugin filters and rebuilds each one as a service PoiFilter from its
     * key, value and op, keeping the same order.
     */
    private List<PoiFilter> parseFilter(String filters) {
        // optString never returns null, so a missing filters field arrives as an empty string and
        // is handled by the null check on the parsed list below.
        if (filters == null) {
            return Collections.emptyList();
        }
        Type type = new TypeToken<List<GMPoiFilter>>() {
        }.getType();
        List<GMPoiFilter> filterList = GSON.fromJson(filters, type);

        // Both a null result (empty input) and an empty array give an immutable empty list, so the
        // service never receives null filters.
        if (filterList == null || filterList.isEmpty()) {

            return Collections.emptyList();
        } else {
            // Sized to the parsed list, since exactly one PoiFilter is added for each GMPoiFilter.
            List<PoiFilter> poiFilters = new ArrayList<>(filterList.size());
            for (GMPoiFilter filter : filterList) {
                PoiFilter poiFilter = new PoiFilter(filter.getKey(), filter.getValue(), filter.getOp());
                poiFilters.add(poiFilter);
            }
            return poiFilters;
        }
    }
}
