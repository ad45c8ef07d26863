/*
 * Returns a new GsdkDataLogger for every type code, TYPE_GSDK or any other.
 */
package com.bytedance.ttgame.channel.commondep

object DataLoggerFactory {
    const val TYPE_GSDK = 1

    fun newDataLogger(type: Int): IDataLogger = when (type) {
        TYPE_GSDK -> GsdkDataLogger()
        else -> GsdkDataLogger()
    }
}
