package com.bytedance.react.framework;

import android.view.View;

import com.facebook.react.BaseReactActivity;

/**
 * The SDK's full-screen RN page (URL host rnpage/gmrn): the bundle that rctModule names, its
 * component rctModuleName, shown in activity_base_rn.
 */
public class GReactNativeActivity extends BaseReactActivity {
    @Override
    protected String getScriptPath() {
        return mComponentModule;
    }

    @Override
    public void hideBottomUIMenu() {
        // This hides both the navigation and status bars. Sticky immersive lets a swipe show them
        // for a while without leaving the mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
