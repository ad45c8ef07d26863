/*
 * Gson maps this coordinate pair to and from the JSON keys longitude and latitude.
 */
package com.bytedance.ttgame.module.location.api.model.lbs

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Kotlin generates a no-argument constructor, so absent JSON keys
 * stay 0.0.
 */
data class LatLng(
        /**
         * 经度
         */
        @SerializedName("longitude")
        var longitude: Double = 0.0,
        /**
         * 纬度
         */
        @SerializedName("latitude")
        var latitude: Double = 0.0,
)
