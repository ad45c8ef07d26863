/*
 * Turns an optional reason code and message into the metrics and extras maps for
 * IMonitorLogger.log. Int.MIN_VALUE or null leaves the matching map null, and a null logger skips
 * the call silently.
 */
package com.bytedance.ttgame.channel.commondep

class MonitorLoggerHelper {
    companion object {

        /**
         * 统计数据
         */
        @JvmStatic
        @JvmOverloads
        fun monitorLog(monitorLogger: IMonitorLogger?, event: String, status: Int, code: Int = Int.MIN_VALUE, msg: String? = null) {
            val codeValue = if (code == Int.MIN_VALUE) null else mapOf(MonitorConstants.KEY_CODE to code)
            val msgValue = if (msg == null) null else mapOf(MonitorConstants.KEY_MSG to msg)
            monitorLogger?.log(event, status, codeValue, msgValue)
        }
    }
}
