package com.bytedance.ttgame.sdk.module.ui;

import android.support.v7.app.AppCompatActivity;

import app.main.LoadingHelper;
import pelnefen.toutiao.LoadingDisplay;

/** Base of the SDK's own screens: an AppCompat activity that shows the SDK's loading dialog. */
public class BaseGameActivity extends AppCompatActivity implements LoadingDisplay {
    @Override
    public void showLoading() {
        // Show and hide both go through LoadingHelper with this activity, so call both on the same
        // activity.
        LoadingHelper.showLoading(this);
    }

    @Override
    public void dismissLoadingDialog() {
        LoadingHelper.hideLoading(this);
    }
}
