/*
 * Builds an immutable pair of switches through ApiConfig.Builder and keeps the last one passed to
 * setConfig in ApiConfigManager; current stays null until then.
 */
package app.main

/** The bridge's fixed API switches that WhiteListManager.init sets (ApiConfigManager holds them). */
class ApiConfig private constructor(val option1: Boolean, val option2: Boolean) {
    class Builder {
        private var option1 = false
        private var option2 = false
        fun setOption1(value: Boolean) = apply { option1 = value }
        fun setOption2(value: Boolean) = apply { option2 = value }
        /**
         * A switch whose setter was never called builds as false.
         */
        fun build() = ApiConfig(option1, option2)
    }
}

object ApiConfigManager {
    var current: ApiConfig? = null
        private set

    fun setConfig(config: ApiConfig) {
        current = config
    }
}
