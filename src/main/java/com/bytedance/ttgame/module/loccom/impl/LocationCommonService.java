/*
 * Forwards both lookups of the common location service to static methods of LocationCommon and
 * adds no logic of its own. The context and callback pass through unchanged.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.content.Context;

import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.main.LocationCommon;

/** The common location service, as LocationCommon does it. */
public class LocationCommonService implements ILocationCommonService {
    @Override
    public Location getLocationInfo(Context context) {
        return LocationCommon.getLocationInfoFromSp(context);
    }

    @Override
    public void getLocationByIp(Context context, LocationCallback<Location> callback) {
        // Success or failure reaches the caller's callback from LocationCommon, not from this
        // class.
        LocationCommon.getLocationByIp(context, callback);
    }
}
