package app.main

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Watches a window's visible height: when a quarter of it or more is covered, the keyboard is up. */
class KeyboardHelper {
    private var root: View? = null
    private var listener: KeyboardListener? = null
    private var orientation: Int? = null
    private var keyboardUp = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val view = root ?: return@OnGlobalLayoutListener
        val visible = Rect()
        view.getWindowVisibleDisplayFrame(visible)
        // Up when more than a quarter is hidden: a 2000px view showing 1400px hides 600, which is
        // above 500.
        val up = view.height > 0 && view.height - visible.height() > view.height / 4
        // Only changes are reported, so repeated layouts don't repeat the callback.
        if (up != keyboardUp) {
            keyboardUp = up
            if (up) listener?.onKeyboardUp() else listener?.onKeyboardDown()
        }
    }

    fun attach(decorView: View?, orientation: Int?, listener: KeyboardListener) {
        // A null decor view leaves the helper unattached, with its listener and orientation as
        // they were.
        root = decorView ?: return
        this.orientation = orientation
        this.listener = listener
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /** A turned screen changes the height; the next layout decides the keyboard's state afresh. */
    fun updateOrientation(orientation: Int) {
        this.orientation = orientation
        keyboardUp = false
    }

    fun release() {
        // Release before attach does nothing, because root is still null.
        root?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        root = null
        listener = null
    }
}
