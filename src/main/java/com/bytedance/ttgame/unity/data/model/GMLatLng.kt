/*
 * Longitude and latitude pair; both default to 0.0 when omitted.
 */
package com.bytedance.ttgame.unity.data.model

data class GMLatLng(
    var longitude: Double = 0.0,
    var latitude: Double =  0.0,
)
