/*
 * Holds one accumulation detail tier, whose levelNumber is filled from the source levelConfig.
 */
package com.bytedance.ttgame.unity.data.model

data class GMProductAccumulationDetail(
    val itemId: String?,
    val coinNumber: Long?,
    val itemNumber: Long?,
    val levelNumber: Long?
)
