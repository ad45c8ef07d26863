package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;

/** The SDK's common location: the cached location, and a lookup by the device's IP address. */
public interface ILocationCommonService extends IService {
    /** The cached location, or null when none is stored. */
    Location getLocationInfo(Context context);

    /** Asks the server where the device's IP address is. */
    void getLocationByIp(Context context, LocationCallback<Location> callback);
}
