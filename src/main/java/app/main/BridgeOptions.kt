/*
 * Keeps the Builder itself rather than copies of its values, so a setter called after build()
 * still changes what the getters return.
 */
package app.main

/** The bridge's settings (BridgeManager.bridgeConfig). */
class BridgeOptions private constructor(private val builder: Builder) {
    fun isDebug() = builder.debug
    fun getAppName() = builder.appName
    fun isLogEnabled() = builder.logEnabled

    /** Whether successful SYNC calls report their time cost. */
    fun jsCallSuccessCostEnable() = builder.firstExtraFlag

    class Builder {
        /**
         * Every flag starts false, and the app name starts empty, until its setter is called.
         */
        internal var debug = false
        internal var appName = ""
        internal var logEnabled = false
        internal var firstExtraFlag = false
        internal var secondExtraFlag = false

        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun setAppName(appName: String) = apply { this.appName = appName }
        fun setLogEnabled(logEnabled: Boolean) = apply { this.logEnabled = logEnabled }
        fun setFirstExtraFlag(flag: Boolean) = apply { this.firstExtraFlag = flag }
        fun setSecondExtraFlag(flag: Boolean) = apply { this.secondExtraFlag = flag }
        fun build() = BridgeOptions(this)
    }
}
