/*
 * Returns a new GsdkMonitorLogger for every type code, TYPE_GSDK or any other.
 */
package com.bytedance.ttgame.channel.commondep

object MonitorLoggerFactory {
    const val TYPE_GSDK = 1

    fun newMonitorLogger(type: Int): IMonitorLogger = when (type) {
        TYPE_GSDK -> GsdkMonitorLogger()
        else -> GsdkMonitorLogger()
    }
}
