/*
 * Resizes the first child of an activity's content container so it stays above the soft keyboard.
 * attach builds an instance that is kept only by the global-layout listener it registers on that
 * child. On each layout pass the listener records the child's first size, picks the
 * keyboard-closed height from it by orientation, and calls adjustLayout. adjustLayout compares the
 * window's visible frame with the root view height, writes a new layout height and requests a
 * layout.
 */
package app.main;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Activity根布局适配软键盘
 */
public class KeyboardResizeHelper {

    /**
     * Activity内容区域的根View
     */
    private View contentView;

    /**
     * 软键盘关闭时contentView使用的高度
     */
    private int usableHeight;

    /**
     * 变量用来存储原始状态下contentView的高度
     */
    private int rootHeight;

    /**
     * 变量用来存储原始状态下contentView的宽度
     */
    private int rootWidth;

    /**
     * 变量记录上次的高度
     */
    private int lastVisibleHeight;

    /**
     * contentView的布局参数
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Pixel height of the platform status_bar_height dimension, added back to the keyboard-open
     * height on API 19 and above.
     */
    private int statusBarHeight;

    /**
     * True until the first global layout, when the child's size is captured as the reference size.
     */
    private boolean firstLayout = true;

    /**
     * 适配Activity根布局，完成软键盘弹出时的Activty自动上移
     */
    public static void attach(Activity activity) {
        // The instance is not returned; it stays reachable through the listener the constructor
        // registers.
        new KeyboardResizeHelper(activity);
    }

    private KeyboardResizeHelper(Activity activity) {
        // The status bar height is looked up by resource name in the android package at runtime.
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The cast requires the content container to be a FrameLayout, and only its first child is
        // resized.
        contentView = content.getChildAt(0);

        //监听Activity根布局全局变化
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (firstLayout) {
                            rootHeight = contentView.getHeight();
                            rootWidth = contentView.getWidth();
                            firstLayout = false;
                        }

                        // Landscape takes the shorter reference side and portrait the longer, e.g.
                        // a first layout of 1080x1920 gives 1920 in portrait and 1080 in
                        // landscape, so the closed height follows rotation without measuring
                        // again.
                        if (isLandscape()) {
                            usableHeight = Math.min(rootHeight, rootWidth);
                        } else {
                            usableHeight = Math.max(rootHeight, rootWidth);
                        }
                        adjustLayout();
                    }
                });
        // adjustLayout writes its height into this object; it is FrameLayout.LayoutParams because
        // the parent is the content FrameLayout.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 根据可见区域高度调整contentView的高度
     */
    private void adjustLayout() {
        //获取当前可见区域的高度
        int tempHeight = getVisibleHeight();
        // Work is done only when the visible height changed, so the requestLayout below, which
        // causes another global layout, does not repeat endlessly; lastVisibleHeight starts at 0,
        // so the first pass runs unless the visible height is 0.
        if (tempHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            //表示软键盘的高度
            int heightDifference = screenHeight - tempHeight;

            //软件盘打开
            if (heightDifference > screenHeight / 4) {
                // A gap of more than a quarter of the root height counts as an open keyboard, e.g.
                // root 2000 and visible 1200 give a gap of 800, above 500, so the height becomes
                // 1200, plus the status bar height on API 19 and above.
                if (Build.VERSION.SDK_INT >= 19) {
                    contentLayoutParams.height = screenHeight - heightDifference + statusBarHeight;
                } else {
                    contentLayoutParams.height = screenHeight - heightDifference;
                }

            } else {
                //软件盘关闭
                contentLayoutParams.height = usableHeight;
            }
            // Applies the new height; the visible height is saved afterwards so a later pass with
            // the same frame is skipped.
            contentView.requestLayout();
            lastVisibleHeight = tempHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible display frame leaves out areas covered by system windows such as the soft
        // keyboard.
        return r.bottom - r.top;
    }

    private boolean isLandscape() {
        Rect r = new Rect();
        contentView.getRootView().getWindowVisibleDisplayFrame(r);
        // Orientation is judged from the visible frame's width and height rather than from the
        // device configuration.
        return r.width() > r.height();
    }
}
