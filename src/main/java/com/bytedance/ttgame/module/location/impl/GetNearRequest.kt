package com.bytedance.ttgame.module.location.impl

import android.support.annotation.Keep

import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter

/**
 * Both distance bounds default to 0.0 and num defaults to null, so a request left unset asks for a
 * zero-width range with no count.
 */
@Keep
data class GetNearRequest(
    // 地理位置数据表的ID
    var dataSet: String?,
    // TtSdkConfiguration.appId
    var appId: String? = null,
    // TtGameAuth.getAuthorize() 结果中 basic_info 中的 open_id 即 openId
    // 或者 TtGameLogin.getLoginData  结果中的 loginData.getBasicInfo().getOpenId()
    var accessToken: String? = null,
    // 周边查询范围的上限
    var maxDistance: Double = 0.0,
    // 周边查询范围的下限
    var minDistance: Double = 0.0,
    // 此次查询获取周边POI的数量
    var num: Int? = null,
    // 查询中心点坐标
    var latLng: LatLng? = null,
    // 查询周边点的过滤表达式
    var filter: List<PoiFilter>? = null
)
