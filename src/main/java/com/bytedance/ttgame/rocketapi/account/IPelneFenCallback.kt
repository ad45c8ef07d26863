package com.bytedance.ttgame.rocketapi.account

interface IPelneFenCallback {

    /**
     * Receives only a boolean outcome, not the full PelneFenResult.
     */
    fun onResult(result: Boolean)
}
