package com.bytedance.ttgame.unity.data.model

/**
 * 附近点位数据
 */
data class GMNearPoiData(
    var primaryKey: String? = null,
    var latLng: GMLatLng? = null,
    var properties: Map<String, String>? = null,
    var distance: Double = 0.0,
)
