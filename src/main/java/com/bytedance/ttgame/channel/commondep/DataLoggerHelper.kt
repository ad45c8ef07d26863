/*
 * Wraps one IDataLogger call for channel login and payment events. It turns an optional channel
 * code and message into the parameter map the logger receives. A null logger only produces a
 * warning in the Android log.
 */
package com.bytedance.ttgame.channel.commondep

import android.util.Log

/**
 * 渠道助手 点位上报 Helper
 *
 */
class DataLoggerHelper {
    companion object {

        // 登录事件
        const val EVENT_LOGIN_SUCC = "mgame_login_channel_adapter_success"
        const val EVENT_LOGIN_FAIL = "mgame_login_channel_adapter_fail"

        // 支付事件
        const val EVENT_PAY_SUCC = "mgame_purchase_channel_adapter_success"
        const val EVENT_PAY_FAIL = "mgame_purchase_channel_adapter_fail"

        // 渠道返回码
        const val KEY_CHANNEL_CODE = "error_code"
        // 渠道返回信息
        const val KEY_CHANNEL_MSG = "error_msg"

        /**
         * These annotations let Java call DataLoggerHelper.dataLog statically with two, three or
         * four arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun dataLog(dataLogger: IDataLogger?, event: String, channelCode: Int = Int.MIN_VALUE, channelMsg: String? = null) {
            if (dataLogger != null) {
                val map = mutableMapOf<String, Any>()
                // Int.MIN_VALUE means no code, so a real code of Int.MIN_VALUE is never reported;
                // for example, dataLog(l, EVENT_LOGIN_FAIL, 7) sends {error_code=7}.
                if (channelCode != Int.MIN_VALUE) {
                    map[KEY_CHANNEL_CODE] = channelCode
                }
                if (channelMsg != null) {
                    map[KEY_CHANNEL_MSG] = channelMsg
                }
                dataLogger.log(event, map)
            } else {
                Log.w("gsdk_data_logger", "data logger is null")
            }
        }
    }
}
