/*
 * A ReactRootView that, once enabled with setNotifyOnDraw(true), logs and calls an optional
 * display callback on each draw pass after it has children. Exceptions thrown while drawing go to
 * the inherited handleException instead of leaving dispatchDraw. startReactApplication also
 * records when loading began.
 */
package com.bytedance.react.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import javax.annotation.Nullable;

public class CustomReactRootView extends ReactRootView {

    private ReactRootViewDisplayCallback displayCallback;

    private long startTime = 0;

    private boolean notifyOnDraw = false;


    public CustomReactRootView(Context context) {
        this(context, null);
    }

    public CustomReactRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this so it can be chained; notification stays off until this is called with true.
     */
    public CustomReactRootView setNotifyOnDraw(boolean notifyOnDraw) {
        this.notifyOnDraw = notifyOnDraw;
        return this;
    }

    public void setReactRootViewDisplayCallback(ReactRootViewDisplayCallback reactRootViewDisplayCallback) {
        this.displayCallback = reactRootViewDisplayCallback;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        try {
            super.dispatchDraw(canvas);
            // This fires on every draw while both hold, not once, so callers that need a single
            // signal must guard it themselves.
            if (getChildCount() > 0 && notifyOnDraw) {
                long present = System.currentTimeMillis();
                Log.d("BundleLoading", "load complete---" + System.currentTimeMillis() + "\n");
                if (null != displayCallback) {
                    displayCallback.onDisplay();
                }
            }
        } catch (Exception e) {
            handleException(e);
        }

    }

    @Override
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties, @Nullable String initialUITemplate) {
        // Set before the superclass call so the start time exists before loading begins.
        startTime = System.currentTimeMillis();
        super.startReactApplication(reactInstanceManager, moduleName, initialProperties, initialUITemplate);
    }

    /**
     * Implemented by callers that want to hear when the root view draws with content.
     */
    public interface ReactRootViewDisplayCallback {

        void onDisplay();
    }


}
