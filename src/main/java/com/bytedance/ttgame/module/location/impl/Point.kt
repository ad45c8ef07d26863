package com.bytedance.ttgame.module.location.impl

import android.support.annotation.Keep

/**
 * 上报的位置点
 */
@Keep
data class Point(
    // 位置数据标记
    var primaryKey: String,
    // 位置点属性
    var properties: Map<String, String>? = null,
    // 位置点坐标
    var latLng: LatLng
)
