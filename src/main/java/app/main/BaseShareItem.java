/*
 * Holds the label and icon resource that concrete share items can override, and gives every item a
 * press effect: bindFeedback attaches a touch listener that halves the target view's alpha while
 * it is pressed and restores it on release or cancel.
 */
package app.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分享项抽象基类
 * 定义分享项的基础样式（如标签、图标等）和反馈效果
 */
public abstract class BaseShareItem implements ShareItem {

    /**
     * Null until setLabel is called; subclasses fall back to configured or default text when it is
     * null or empty.
     */
    protected String label; // 分享项标签
    /**
     * Subclasses treat zero or a negative value as unset and fall back to other icons.
     */
    protected int iconRes; // 图标资源ID

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public void bindFeedback(View target, ImageView iconView, TextView labelView) {
        if (target == null) {
            return;
        }
        // Captured once at bind time, so a target bound at alpha 0.8 dims to 0.4 and returns to
        // 0.8, even if its alpha changes later.
        final float baseAlpha = target.getAlpha();
        // 按下时将视图透明度变为基础的50%
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        target.setAlpha(baseAlpha * 0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        target.setAlpha(baseAlpha);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }
}
