/*
 * Shows a draggable icon in its own window through WindowManager. When released, the icon snaps to
 * the nearer screen side; after an idle delay it half-hides and dims; when tapped, a menu of
 * adapter-built item views slides out. Two windows are added: this view, which holds the icon and
 * the left menu container, and a separately inflated root anchored to the end edge for the
 * right-side menu. The icon's touch listener handles dragging and sets the clicked flag on
 * release, and the click listener's toggleMenu reads that flag. The window layout params are only
 * WindowManager.LayoutParams once show has added the view, so every positioning method depends on
 * show running first.
 */
package app.main

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.database.DataSetObserver
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import game_sdk.packers.rocket_sdk.R

@SuppressLint("ClickableViewAccessibility")
class FloatingMenu(context: Context) : FrameLayout(context) {
    /**
     * An Activity context supplies its own window manager; any other context falls back to the
     * system service.
     */
    private var windowManager: WindowManager =
        if (context is Activity) context.windowManager else context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Root of the right-side menu layout, inflated without a parent and added as a separate window
     * in addRightMenuView rather than as a child of this view.
     */
    private lateinit var rightMenuRoot: View

    private lateinit var rightMenuContainer: LinearLayout

    private lateinit var leftMenuContainer: LinearLayout

    private lateinit var icon: ImageView

    /**
     * Rects from getNotchRects, empty until the avoidExcludedRects call posted by show runs, so
     * clampToExcludedRects leaves x unchanged before then.
     */
    private var excludedRects: List<Rect> = ArrayList()

    /**
     * Set by resetIcon and cleared by the auto-hide runnable; toggleMenu refuses to open while it
     * is false.
     */
    private var iconVisible = false

    private var expanded = false

    /**
     * Written on every ACTION_UP from isTap, so a gesture that moved past the touch slop does not
     * open the menu even if a click is delivered.
     */
    private var clicked = false

    /**
     * Natural width of the left container, used as the slide distance for both menus; zero means
     * it has not been measured yet.
     */
    private var menuWidth = 0

    /**
     * Held so removeFromWindow can cancel a running snap before the window is removed, ending its
     * updateViewLayout calls.
     */
    private var snapAnimator: ValueAnimator? = null

    /**
     * Assigning an adapter fills both containers at once, then keeps them in step with its data
     * through the registered observer.
     */
    var floatingAdapter: FloatingAdapter = FloatingAdapter()
        set(value) {
            field = value
            // Existing children are removed before items are added, so every data change rebuilds
            // both containers.
            addMenuItems()
            floatingAdapter.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    addMenuItems()
                }

                override fun onInvalidated() {
                    // Invalidation replaces the data with an empty list; the onChanged that follows
                    // clears the shown views.
                    floatingAdapter.setMenuItems(ArrayList())
                }
            })
        }

    /**
     * Each position gets two separate views, one per container, since a view can have only one
     * parent; with three items, six views are created. The remeasure keeps menuWidth in line with
     * the new items.
     */
    private fun addMenuItems() {
        rightMenuContainer.removeAllViews()
        leftMenuContainer.removeAllViews()
        for (i in 0 until floatingAdapter.count) {
            rightMenuContainer.addView(
                floatingAdapter.getView(
                    i,
                    null,
                    rightMenuContainer
                )
            )
            leftMenuContainer.addView(
                floatingAdapter.getView(
                    i,
                    null,
                    rightMenuContainer
                )
            )
        }
        measureLeftMenu()
    }


    init {
        // The icon and left container are inflated straight into this FrameLayout; the right
        // layout is inflated detached because it gets its own window.
        inflate(context, R.layout.ttgame_common_floating, this)
        rightMenuRoot = inflate(context, R.layout.ttgame_floating_right_menu, null)
        rightMenuContainer =
            rightMenuRoot.findViewById<LinearLayout>(R.id.ll_floating_menu_container_right)!!
        leftMenuContainer =
            findViewById<LinearLayout>(R.id.ll_floating_menu_container_left)!!

        icon = findViewById<ImageView>(R.id.img_floating_icon)!!
        // onTouch always returns false so the click listener still fires after ACTION_UP.
        icon.setOnTouchListener(object : View.OnTouchListener {
            // downPoint keeps the press location for the tap test, while downX and downY advance
            // on every move so each step shifts the window by the delta since the previous event.
            val downPoint = Point()

            var downX = 0f

            var downY = 0f
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX
                        downY = event.rawY
                        downPoint.x = event.rawX.toInt()
                        downPoint.y = event.rawY.toInt()
                        resetIcon()
                    }
                    // While the menu is open the window is not moved. Example: rawX going from 100
                    // to 112 adds 12 to the window x.
                    MotionEvent.ACTION_MOVE -> if (!expanded) {
                        resetIcon()
                        moveWindow(
                            event.rawX.toInt() - downX.toInt(),
                            event.rawY.toInt() - downY.toInt()
                        )
                        downX = event.rawX
                        downY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        // Only a drag ends in a snap; a tap leaves the position alone for
                        // toggleMenu.
                        clicked = isTap(event, downPoint)
                        if (!clicked && !expanded) {
                            snapToEdge()
                        }
                    }
                    else -> {
                    }
                }
                return false
            }

        })
        icon.setOnClickListener {
            toggleMenu(context)
        }
    }

    /**
     * Empty default bodies let each listener in toggleMenu override just the one callback it
     * needs.
     */
    interface MenuAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }


    fun toggleMenu(context: Context) {
        // Drags, a hidden icon or an empty adapter skip the animation and only restart the hide
        // timer.
        if (!clicked || !iconVisible || floatingAdapter.count <= 0) {
            scheduleAutoHide()
            return
        }
        resetIcon()
        if (menuWidth == 0) {
            measureLeftMenu()
        }

        var menu: ViewGroup = leftMenuContainer
        val animator: ViewPropertyAnimator
        // An icon on the right half uses the right window and slides in from positive x; the left
        // menu slides in from negative x. Example with menuWidth 300: opening on the right sets
        // translationX to 300 and animates to 0, and closing animates from 0 back to 300.
        if (!isOnLeftSide()) {
            menu = rightMenuRoot as ViewGroup
            positionRightMenu()
            animator = if (expanded) {
                rightMenuContainer.animate().translationX(menuWidth.toFloat())
            } else {
                rightMenuContainer.translationX = menuWidth.toFloat()
                rightMenuContainer.animate().translationX(0f)
            }
        } else {
            if (expanded) {
                animator = leftMenuContainer.animate().translationX(-menuWidth.toFloat())
            } else {
                leftMenuContainer.translationX = -menuWidth.toFloat()
                animator = leftMenuContainer.animate().translationX(0f)
            }
        }
        // Opening shows the menu when the slide starts, while closing hides it only when the slide
        // ends, so the slide stays visible both ways.
        val listener = if (!expanded) {
            object : MenuAnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    menu?.visibility = View.VISIBLE
                    resetIcon()
                }
            }
        } else {
            object : MenuAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    menu.visibility = View.GONE
                    scheduleAutoHide()
                }
            }
        }
        animator.setDuration(800).setListener(listener)
        animator.start()
        // expanded flips as soon as the animation starts, so the drag guard and the next toggle
        // already see the new state.
        expanded = !expanded

    }

    /**
     * With Gravity.END, x counts inward from the right edge, so the menu window sits half an icon
     * width in from that edge, at the icon window's y.
     */
    private fun positionRightMenu() {
        val menuRoot = rightMenuRoot.layoutParams as WindowManager.LayoutParams
        (menuRoot).x = icon.width / 2
        (menuRoot).y = getWindowLayoutParams().y
        windowManager.updateViewLayout(rightMenuRoot, menuRoot)
    }


    /**
     * For each rect whose vertical span holds the whole icon, the icon is pushed past the rect on
     * its own side. Example: icon at x 0 beside a rect spanning 0 to 80 moves to x 80. Every pass
     * calls updateViewLayout and schedules the auto-hide, even when nothing changed.
     */
    private fun avoidExcludedRects(context: Context) {
        excludedRects = getNotchRects(context, windowManager)
        if (excludedRects.isEmpty()) {
            scheduleAutoHide()
            return
        }
        for (rect in excludedRects) {
            // params is the window's own layout params object, so writing x here changes it
            // directly.
            val params = getWindowLayoutParams()
            val y = getWindowLayoutParams().y
            val x = getWindowLayoutParams().x
            if (y >= rect.top && y + icon.height <= rect.bottom) {
                if (x == 0 && rect.left <= getWindowSize().x / 2) {
                    params.x = rect.right
                } else if (x > 0 && rect.left > getWindowSize().x / 2) {
                    params.x = rect.left - icon.width
                }
            }
            windowManager.updateViewLayout(this, params)
            scheduleAutoHide()
        }
    }

    /**
     * UNSPECIFIED specs let the container report its natural width even before it has been laid
     * out.
     */
    private fun measureLeftMenu() {
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        leftMenuContainer.measure(widthMeasureSpec, heightMeasureSpec)
        menuWidth = leftMenuContainer.measuredWidth
    }

    /**
     * The side is chosen by comparing the window x with half the width. Example with width 1080
     * and icon 120: x 600 goes to 960, x 400 goes to 0. The target is stored in
     * FloatingMenuManager before the animation ends.
     */
    private fun snapToEdge() {
        val windowSize = getWindowSize()
        val layoutParams = getWindowLayoutParams()
        var x =
            if (layoutParams.x > windowSize.x / 2) windowSize.x
                .minus(icon.width) else 0
        x = clampToExcludedRects(layoutParams, x, windowSize)
        val valueAnimator = ValueAnimator.ofInt(layoutParams.x, x)
        snapAnimator = valueAnimator
        valueAnimator.addUpdateListener { animation ->
            layoutParams.x = animation.animatedValue as Int
            windowManager.updateViewLayout(this, layoutParams)
        }
        FloatingMenuManager.getInstance().floatingPosition.x = x
        FloatingMenuManager.getInstance().floatingPosition.y = layoutParams.y
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.setDuration(500).start()
        scheduleAutoHide()
    }

    /**
     * Unlike avoidExcludedRects, this checks rects touching a screen edge and adjusts the target x
     * rather than the current one. Example with width 1080 and icon 120: a rect from 1000 to 1080
     * turns 960 into 880.
     */
    private fun clampToExcludedRects(

        layoutParams: WindowManager.LayoutParams,
        x: Int,
        windowSize: Point

    ):Int{
        var xc=x
        for (rect in excludedRects) {
            if (layoutParams.y >= rect.top && layoutParams.y + icon.height <= rect.bottom) {
                when {
                    rect.left == 0 && xc == 0 -> xc = rect.right
                    rect.right == windowSize.x && xc > 0 -> xc = rect.left - icon.width
                }
            }
        }
        return xc
    }

    /**
     * Uses the Activity's decor view size, falling back to the display size while the decor view
     * still reports zero before layout.
     */
    private fun getWindowSize(): Point {
        val size = Point()
        if (context is Activity) {
            val decorView = (context as Activity).window.decorView
            if (decorView.width == 0 || decorView.height == 0) {
                val defaultDisplay = windowManager.defaultDisplay
                defaultDisplay?.getSize(size)
            } else {
                size.x = decorView.width
                size.y = decorView.height
            }
        } else {
            windowManager.defaultDisplay?.getSize(size)
        }
        return size
    }

    private fun moveWindow(offsetX: Int, offsetY: Int) {
        val layoutParams = getWindowLayoutParams()
        layoutParams.x += offsetX
        layoutParams.y += offsetY
        windowManager.updateViewLayout(this, layoutParams)
    }

    /**
     * A window exactly at the midpoint counts as the left side.
     */
    private fun isOnLeftSide(): Boolean {
        return getWindowLayoutParams().x <= getWindowSize().x / 2
    }

    /**
     * Both axes must move less than scaledTouchSlop in raw coordinates; the down point was
     * truncated to whole pixels.
     */
    private fun isTap(event: MotionEvent, downPoint: Point): Boolean {
        val viewConfiguration = ViewConfiguration.get(context)
        val scaledTouchSlop = viewConfiguration.scaledTouchSlop
        return Math.abs(event.rawX - downPoint.x) < scaledTouchSlop && Math.abs(event.rawY - downPoint.y) < scaledTouchSlop
    }

    /**
     * Repeated calls can queue several posts; resetIcon's removeCallbacks drops all of them.
     */
    private fun scheduleAutoHide() {
        postDelayed(autoHideRunnable, 1200)
    }

    /**
     * Slides the icon half its width past the nearer edge and dims it to half alpha over 150 ms.
     * Example: a 120-wide icon on the left ends at translationX -60.
     */
    private val autoHideRunnable: Runnable = Runnable {
        val windowLayoutParams = getWindowLayoutParams()
        val windowSize = getWindowSize()
        // 窗口在左边，隐藏一半在左边
        val i = if (windowLayoutParams.x <= windowSize.x / 2) {
            -icon.width
        } else {
            // 窗口在右边，隐藏一半在右边
            icon.width
        }
        val pvhX = PropertyValuesHolder.ofFloat("translationX", icon.translationX, i / 2f)
        val pvhA = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(icon, pvhX, pvhA)
        animator.duration = 150
        animator.start()
        iconVisible = false
    }

    /**
     * Cancels any pending hide and restores the icon at once, without animation.
     */
    private fun resetIcon() {
        removeCallbacks(autoHideRunnable)
        icon.translationX = 0f
        icon.alpha = 1f
        iconVisible = true
    }

    private fun getWindowLayoutParams(): WindowManager.LayoutParams {
        return layoutParams as WindowManager.LayoutParams
    }

    /**
     * A stored position of (0, 0) is treated as unset, so the icon starts at the left edge at half
     * height. Avoiding the rects is posted so it runs after layout, once the icon and decor sizes
     * are known.
     */
    fun show() {
        addRightMenuView()
        val layoutParams = getCommonLayoutParams()
        layoutParams.gravity = Gravity.START or Gravity.TOP
        val windowSize = getWindowSize()
        if (FloatingMenuManager.getInstance().floatingPosition.x == 0 && FloatingMenuManager.getInstance().floatingPosition.y == 0) {
            FloatingMenuManager.getInstance().floatingPosition = Point(0, windowSize.y / 2)
        }
        layoutParams.x = FloatingMenuManager.getInstance().floatingPosition.x
        layoutParams.y = FloatingMenuManager.getInstance().floatingPosition.y
        windowManager.addView(this, layoutParams)
        post {
            avoidExcludedRects(context)
        }
    }

    /**
     * Both windows are removed synchronously, so show must have added them.
     */
    fun removeFromWindow() {
        snapAnimator?.cancel()
        snapAnimator = null
        windowManager.removeViewImmediate(this)
        windowManager.removeViewImmediate(rightMenuRoot)
    }

    private fun addRightMenuView() {
        val layoutParams = getCommonLayoutParams()
        layoutParams.gravity = Gravity.END or Gravity.TOP
        windowManager.addView(rightMenuRoot, layoutParams)
    }

    /**
     * FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets touches outside the window and key input
     * reach the windows below.
     */
    private fun getCommonLayoutParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.format = PixelFormat.TRANSPARENT
        params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // 全屏显示的时候，需要设置该值才能有效果
        if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val activity = context as Activity
            params.layoutInDisplayCutoutMode =
                activity.window.attributes.layoutInDisplayCutoutMode
        }
        params.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        return params
    }

}
