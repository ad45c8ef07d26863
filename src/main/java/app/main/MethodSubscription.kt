/*
 * Pairs a subscriber with its birdgeMethodinfo, a mutable active flag that starts true, and an
 * optional lifecycle.
 */
package app.main

import android.arch.lifecycle.Lifecycle

class MethodSubscription(val subscriber:Any,
                   val birdgeMethodinfo: BridgeMethodInfo,
                   var isActive:Boolean=true,
                   val lifecycle: Lifecycle?=null)
