package com.bytedance.ttgame.module.webview

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View

/**
 * The web screen's bottom bar behaviour: scrolling the page down slides the bar out, scrolling up
 * brings it back; the listener hears each move with the scrolled view.
 */
class BottomNavigationViewBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {
    private var listener: a? = null

    /** Told after the bar moved (child: the bar, target: the scrolled view). */
    interface a {
        fun b(child: View, target: View?)
    }

    fun a(listener: a) {
        this.listener = listener
    }

    /** The owner has put the bar back (translationY 0); each move reads the bar's position, so nothing else is kept. */
    fun reset() {
    }

    /**
     * Only vertical nested scrolls are accepted, so horizontal ones never reach onNestedPreScroll.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        // Positive dy pushes the bar down, clamped to [0, height]: with height 120, translation
        // 100 and dy 50, the result is 120, fully out.
        child.translationY = (child.translationY + dy).coerceIn(0f, child.height.toFloat())
        // consumed is left untouched, so the scrolled view still gets the whole dy.
        listener?.b(child, target)
    }
}
