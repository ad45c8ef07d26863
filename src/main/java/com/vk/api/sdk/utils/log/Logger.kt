/*
 * Logging contract: a tag, a lazily resolved threshold, and a log call.
 */
package com.vk.api.sdk.utils.log

public interface Logger {

    public fun log(level: LogLevel, msg: String? = null, err: Throwable? = null)

    public val logLevel: Lazy<LogLevel>

    public val tag: String

    public enum class LogLevel {
        /**
         * Order matters: DefaultApiLogger filters by comparing these ordinals.
         */
        VERBOSE, DEBUG, WARNING, ERROR, NONE
    }
}
