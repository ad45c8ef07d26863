/*
 * A LinearLayout that claims every touch event for itself, so none reaches its children; its own
 * handling stays that of LinearLayout.
 */
package com.bytedance.react.framework.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomLinerLayout extends LinearLayout {

    public CustomLinerLayout(Context context) {
        super(context);
    }

    public CustomLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomLinerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true even for ACTION_DOWN sends every gesture to this layout's onTouchEvent,
        // so child views never see touch input.
        return true;
    }
}
