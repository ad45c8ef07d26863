package com.bytedance.ttgame.module.location.api.model.lbs

import com.google.gson.annotations.SerializedName

/**
 * 周边POI
 */
data class NearPoiData(
        /**
         * POI点的Id
         */
        @SerializedName("primaryKey")
        var primaryKey: String? = null,
        /**
         * POI点的经纬度
         */
        @SerializedName("latLng")
        var latLng: LatLng? = null,
        /**
         * POI点属性
         */
        @SerializedName("properties")
        var properties: Map<String, String?>? = null,
        /**
         * 与查询点距离，单位/米
         */
        @SerializedName("distance")
        var distance: Double = 0.0,
)
