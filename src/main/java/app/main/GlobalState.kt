/*
 * A singleton holding a process-wide ready flag and a list of page listeners.
 */
package app.main

object GlobalState {
    var ready: Boolean = false
    var listeners: List<PageListener2> = ArrayList()
}
