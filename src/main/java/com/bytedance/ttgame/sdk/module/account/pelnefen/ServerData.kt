/*
 * Gson-mapped server payload carrying IPv4 and IPv6 addresses and a timestamp, all non-nullable
 * Kotlin types.
 */
package com.bytedance.ttgame.sdk.module.account.pelnefen

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ServerData(
    @SerializedName("ipv4")
    val ipv4: String,

    @SerializedName("ipv6")
    val ipv6: String,

    @SerializedName("timestamp")
    val timestamp: Long,
)
