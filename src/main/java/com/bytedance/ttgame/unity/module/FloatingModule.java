/*
 * Shows or hides the floating view on whichever activity the application reports as current at the
 * moment of the call. The application object is supplied at construction and kept for the module's
 * lifetime. Both calls are fire-and-forget and return nothing to the game.
 */
package com.bytedance.ttgame.unity.module;

import android.app.Activity;

import com.bytedance.ttgame.module.floating.api.IFloatingService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.annotation.UNBridgeMethod;

public class FloatingModule implements BaseModule {
    /**
     * Queried on every call instead of caching an activity, so the view follows the activity that
     * is in front when the request arrives.
     */
    private GameApplication mApplication;
    public FloatingModule(GameApplication application) {
        mApplication = application;
    }

    @UNBridgeMethod(callName = "requestShowFloating")
    public void showFloatingView() {
        SdkLog.i(TAG, "showFloatingView");
        // No null check is made here; the activity returned is handed straight to the service.
        Activity activity = mApplication.getCurrentActivity();
        IFloatingService floatingService = ComponentsHelper.getComponent(IFloatingService.class);
        floatingService.showFloatingView(activity);
    }

    @UNBridgeMethod(callName = "requestHideFloating")
    public void hideFloatingView() {
        SdkLog.i(TAG, "hideFloatingView");
        Activity activity = mApplication.getCurrentActivity();
        IFloatingService floatingService = ComponentsHelper.getComponent(IFloatingService.class);
        floatingService.hideFloatingView(activity);
    }
}
