/*
 * Single callback that delivers one boolean result through onResult.
 */
package com.bytedance.ttgame.sdk.module.account.api

interface IPelneFenCallback {
    fun onResult(result: Boolean)
}
