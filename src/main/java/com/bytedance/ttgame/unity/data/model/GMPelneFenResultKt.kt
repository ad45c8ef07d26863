/*
 * Copies each field of a PelneFenResult into a GMPelneFenResult one-to-one, reading
 * currentTimeStamp into currentTimestamp, with no conversion or defaulting.
 */
@file:JvmName("GMPelneFenResultKt")

package com.bytedance.ttgame.unity.data.model

import com.bytedance.ttgame.rocketapi.account.PelneFenResult

fun transformPelneFenResult(pelneFenResult: PelneFenResult): GMPelneFenResult {
    return GMPelneFenResult(
        code = pelneFenResult.code,
        message = pelneFenResult.message,
        currentTimestamp = pelneFenResult.currentTimeStamp,
        windowType = pelneFenResult.windowType,
        limitAge = pelneFenResult.limitAge,
        isInCoolingPeriod = pelneFenResult.isInCoolingPeriod,
    )
}
