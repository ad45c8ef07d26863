package app.main

import org.json.JSONObject

/** The parts of a monitor event: its code category, the default metric and the extras. */
object MonitorPayloads {
    @JvmStatic
    fun codeExtras(code: Int): JSONObject = JSONObject().put("code", code)

    @JvmStatic
    fun defaultExtras(): JSONObject = JSONObject()

    /**
     * A null extra becomes a new empty object, so the result is never null.
     */
    @JvmStatic
    fun toExtras(extra: JSONObject?): JSONObject = extra ?: JSONObject()
}
