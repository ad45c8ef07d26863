/*
 * Reads the device location through the location service that ComponentsHelper looks up, and hands
 * it to the bridge caller as JSON. The synchronous getLocation returns a JSON string at once.
 * getLocationByIp replies later through the UNBridgeContext callback with a JSON object. Both pass
 * the stored GameApplication to the service, so the module needs the application from its
 * constructor before any bridge call arrives.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationCommonModule implements BaseModule {
    /**
     * Application passed to every location service call; set once in the constructor.
     */
    private GameApplication mGameApplication;

    public LocationCommonModule(GameApplication mGameApplication) {
        this.mGameApplication = mGameApplication;
    }

    /**
     * Registered as synchronous, so the returned string is the whole reply; a null location yields
     * the empty string rather than any JSON value.
     */
    @UNBridgeMethod(
            callName = "requestGetLocation",
            sync = true
    )
    public String getLocation() {
        SdkLog.i("SdkInteraction", "getLocation");
        final String[] locationStr = {""};
        final Location location = ComponentsHelper
                .getComponent(ILocationCommonService.class)
                .getLocationInfo(mGameApplication);
        if (location != null) {
            // Serialized with GSON, so the fields of Location become the JSON keys the caller
            // reads.
            locationStr[0] = GSON.toJson(location);
        } else {
            SdkLog.i("SdkInteraction", "location is empty.");
        }
        return locationStr[0];
    }


    @UNBridgeMethod(
            callName = "requestGetLocationByIp"
    )
    public void getLocationByIp(
            @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getLocationByIp");
        // The method returns at once; the answer reaches the caller only when one of the two
        // callbacks below runs.
        ComponentsHelper
                .getComponent(ILocationCommonService.class)
                .getLocationByIp(mGameApplication, new LocationCallback<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // A null location on success answers with an empty JSON object, as the
                        // failure path does.
                        if (location != null) {
                            try {
                                // The GSON text is parsed again into a JSONObject because
                                // callBackResult is given an object here, not a string.
                                final JSONObject locationJson = new JSONObject(GSON.toJson(location));
                                bridgeContext.callBackResult(locationJson);
                            } catch (JSONException e) {
                                SdkLog.e("SdkInteraction", "Location turn to JSONObject error e: " + e.getMessage());
                            }
                        } else {
                            SdkLog.i("SdkInteraction", "location by ip is empty.");
                            bridgeContext.callBackResult(new JSONObject());
                        }
                    }

                    @Override
                    public void onFailed(int i, String error) {
                        // The error code and text go only to the log, and the caller gets the same
                        // empty object as for a null location, so the two cases look alike to it.
                        bridgeContext.callBackResult(new JSONObject());
                        SdkLog.e("SdkInteraction", "getLocation onFailed code: " + i + " des: " + error);
                    }
                });
    }
}
