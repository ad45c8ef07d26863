/*
 * Logging contract: debug, error, info and warning methods taking a tag and message.
 */
package app.main

interface TaggedLogger {
    fun d(tar: String, content: String)

    fun e(tar: String, content: String)

    fun i(tar: String, content: String)

    fun w(tar: String, content: String)
}
