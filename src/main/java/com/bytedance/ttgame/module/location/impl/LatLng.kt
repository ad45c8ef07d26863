package com.bytedance.ttgame.module.location.impl

import android.support.annotation.Keep

/**
 * 经纬度
 */
@Keep
data class LatLng(
    // 经度
    var longitude: Double,
    // 纬度
    var latitude: Double
)
