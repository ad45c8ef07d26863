/*
 * Location service contract covering direct and IP-based lookup, location SDK setup, requesting
 * and reporting the current position, and reporting, querying and deleting points of interest. The
 * two getters return a Location synchronously. The other request methods deliver results through
 * LbsCallback, which reports failure as ErrorRep. It extends IService.
 */
package com.bytedance.ttgame.module.location.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.List;
import java.util.Map;

public interface ILocationService extends IService {

    /**
     * Returns a Location synchronously, given only a Context.
     */
    Location getLocationInfo(Context context);

    /**
     * LBS定位服务，通过IP定位实现
     */
    Location getLocationByIp(Context context);

    /**
     * LBS初始化接口
     */
    void initLocationSDK(Application application);

    /**
     * 定位接口，会弹起权限申请，同时获取定位信息并上报到LBS服务
     */
    void requestAndUpdateCurrentLocation(Activity activity, LbsCallback<LocationDataResult> callback);

    void reportPoiData(Activity activity, String poiType, String poiId,  Map<String, String> map, LbsCallback<NoDataResult> callback);

    void getNearPoiData(final Activity activity, String types, double distance, double locFieldRange, int expectCount, List<PoiFilter> filterList, LbsCallback<NearPoiDataResult> callback);

    /**
     * Unlike reporting and querying, deletion needs no Activity.
     */
    void deletePoiPoint(String poiType, List<String> poiIds, LbsCallback<NoDataResult> callback);

}
