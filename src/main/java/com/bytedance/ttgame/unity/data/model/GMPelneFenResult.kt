/*
 * Result code, message and timing fields; unset values default to zero, empty or false.
 */
package com.bytedance.ttgame.unity.data.model

data class GMPelneFenResult(
    val code: Int = 0,
    val message: String = "",
    val currentTimestamp: Long = 0,
    val windowType: Int = 0,
    val limitAge: Int = 0,
    val isInCoolingPeriod: Boolean = false
)
