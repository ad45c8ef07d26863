/*
 * Gives a bridge call an Activity, which may be null, and a place to deliver its BridgeResult.
 */
package app.main

import android.app.Activity

interface BridgeHost {
    fun getActivity(): Activity?

    fun respond(result:BridgeResult)
}
