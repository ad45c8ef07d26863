/*
 * Pairs a subscriber with a mutable active flag that starts true and an optional lifecycle, which
 * is null by default.
 */
package app.main

import android.arch.lifecycle.Lifecycle

class Subscription( val subscriber:Any,
                    var isActive:Boolean=true,
                    val lifecycle: Lifecycle?=null)
