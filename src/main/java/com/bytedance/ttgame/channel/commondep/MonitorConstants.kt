/*
 * Groups the values passed to IMonitorLogger.log. STATUS holds the status codes, and EVENT holds
 * the event names that become the category key. The outer companion holds the keys
 * MonitorLoggerHelper uses for the reason code and message maps.
 */
package com.bytedance.ttgame.channel.commondep

class MonitorConstants {
    /**
     * Because the constants sit in nested companions, MonitorConstants.STATUS.SUCC reads as a
     * static constant from both Kotlin and Java.
     */
    class STATUS {
        companion object {
            /**
             * BEGIN marks the start of an operation and is kept apart from the 0 and 1 outcome
             * codes.
             */
            const val BEGIN = -1 // 开始
            const val SUCC = 0 // 成功
            const val FAIL = 1 // 失败
        }
    }

    class EVENT {
        companion object {
            const val INIT = "init"
            const val INIT_ON_HOME = "init_on_home"
            const val LOGIN = "login"
            const val PAY = "pay"
            const val EXIT = "exit"
            const val MISC = "misc"
            const val CHECK_UPGRADE = "check_upgrade"
            const val START_CHANNEL_UPGRADE = "start_channel_upgrade"
            const val LOGOUT = "logout"
            const val IS_VERIFY = "is_verify"
            const val ON_ANTI_ADDICT = "on_anti_addict"
            const val REAL_NAME_VERIFY = "real_name_verify"
            const val REAL_NAME_FILL = "real_name_fill"
            const val REAL_NAME_RESULT = "real_name_result"
            const val ROLE_EXIT = "role_exit"
            const val SWITCH_LOGIN = "switch_login"
            const val ON_LOGOUT = "on_logout"
            const val ON_SWITCH_ACCOUNT = "on_switch_account"
            const val ENTER_GAME = "enter_game"
            const val CREATE_NEW_ROLE = "create_new_role"
            const val ROLE_LEVEL_UP = "role_level_up"
            const val YYB_WAKEUP = "yyb_wakeup" //应用宝拉起游戏
        }
    }

    companion object {
        /**
         * MonitorLoggerHelper puts reason_code into the metrics map and reason_msg into the extras
         * map.
         */
        const val KEY_CODE = "reason_code"
        const val KEY_MSG = "reason_msg"
    }
}
