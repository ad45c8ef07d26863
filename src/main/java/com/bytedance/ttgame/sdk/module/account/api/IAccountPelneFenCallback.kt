/*
 * Delivers either timestamp, window type, age limit and cooling flag, or an error code.
 */
package com.bytedance.ttgame.sdk.module.account.api

interface IAccountPelneFenCallback {
    fun onSuccess(
        currentTimestamp: Long,
        windowType: Int,
        limitAge: Int,
        isInCoolingPeriod: Boolean
    )

    fun onFail(code: Int, message: String)
}
