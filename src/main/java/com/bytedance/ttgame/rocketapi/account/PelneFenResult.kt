/*
 * Every field has a default, so instances can be built from any subset; @Keep protects the class
 * from shrinking.
 */
package com.bytedance.ttgame.rocketapi.account

import android.support.annotation.Keep

@Keep
data class PelneFenResult(
        val code: Int = 0,
        val message: String = "",
        val currentTimeStamp :Long = 0L,
        val windowType: Int = 0,
        val limitAge: Int = 0,
        val isInCoolingPeriod: Boolean = false //是否在冷静期
        )
