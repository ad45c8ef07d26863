/*
 * Holds one activity attached to a product; active is true only when the source value equals 1,
 * and false otherwise.
 */
package com.bytedance.ttgame.unity.data.model

data class GMProductActivity(
    val activityId: Long?,
    val activityType: String?,
    val giftType: String?,
    val startTime: Long?,
    val endTime: Long?,
    val version: Int?,
    val active: Boolean?,
    val coinNumber: Long?,
    val itemId: String?,
    val itemNumber: Long?,
    val desc: String?
)
