/*
 * Location result holding a business code and a Location; the constructor leaves msg null.
 */
package com.bytedance.ttgame.module.location.api.model.lbs;

import com.bytedance.ttgame.sdk.module.location.model.Location;

public class LocationDataResult {

    public int code;      // 业务错误码
    public String msg;    // 返回的错误msg（如果有）默认可以不管
    public Location location;

    public LocationDataResult(int code, Location location){
        this.code = code;
        this.location = location;
    }
}
