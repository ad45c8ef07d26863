/*
 * Describes one zone by name, id and channel, with extra data and its servers; every field may be
 * null.
 */
package com.bytedance.ttgame.unity.data.model

data class GMZoneModel(
    val zoneName: String?,
    val zoneId: Int?,
    val channelId: String?,
    val extraInfo: String?,
    val extraKV: Map<String, String>?,
    val servers: List<GMServerModel>?
)
