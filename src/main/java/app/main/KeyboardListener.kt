package app.main

/** Told when the soft keyboard opens and closes over a screen. */
interface KeyboardListener {
    /**
     * KeyboardHelper calls these from layout passes, on the UI thread.
     */
    fun onKeyboardUp()

    fun onKeyboardDown()
}
