package app.main

import org.json.JSONObject

/** One call from a page: the method's name and its parameters. */
class BridgeRequest(val method: String, val params: JSONObject)
