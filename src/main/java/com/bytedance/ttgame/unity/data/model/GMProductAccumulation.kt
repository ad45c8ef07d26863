/*
 * Holds one accumulation activity with its current sum, time window, version, gift type and detail
 * tiers.
 */
package com.bytedance.ttgame.unity.data.model

data class GMProductAccumulation(
    val accId: Long?,
    val currentSum: Long?,
    val startTime: Long?,
    val endTime: Long?,
    val version: Int?,
    val giftType: String?,
    val details: List<GMProductAccumulationDetail>?
)
