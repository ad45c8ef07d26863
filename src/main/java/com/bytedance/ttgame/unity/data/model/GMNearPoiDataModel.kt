package com.bytedance.ttgame.unity.data.model

/**
 * 返回 unity 的附近点位数据
 */
data class GMNearPoiDataModel(
    var points: List<GMNearPoiData>? = null,
    var nextPageToken: String? = null,
)
