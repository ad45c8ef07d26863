/*
 * Provides an activity with no content of its own that hands itself to callbacks stored in static
 * fields, so outside code can start an activity for a result or request permissions from a live
 * Activity. onCreate optionally makes the window full-screen, reads a Serializable extra and
 * invokes whichever callbacks are set. Each result method forwards the outcome to the matching
 * callback and then finishes. onDestroy clears both static callbacks, so they must be assigned
 * again before each launch.
 */
package com.bytedance.ttgame.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import pelnefen.toutiao.ActivityResultHelper;

import java.io.Serializable;

import timber.log.Timber;

public class EmptyActivity extends Activity {
    public static final String CUSTOM_DATA="custom_data";
    public static boolean shouldFullscreen=false;
    public static ActivityResultHelper.DoActivityResultCallback doActivityResult=null;
    public static ActivityResultHelper.RequestPermissionCallback requestPermissionResult=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag("wangyi").d( "onCreate: " );
        // requestWindowFeature has to run before any content is added to the window, which is why
        // this happens first in onCreate.
        if (shouldFullscreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // This extra is passed unchanged to doStartActivityForResult and is null when the Intent
        // does not carry it.
        Serializable customData = getIntent().getSerializableExtra(CUSTOM_DATA);
        if (doActivityResult != null) {
            doActivityResult.doStartActivityForResult(this,customData);
        }
        if (null!=requestPermissionResult)
            requestPermissionResult.requestPermission(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.tag("wangyi").d( "onDestroy: "

        );
        // Clearing the statics drops the callback references, so a later launch that does not
        // reassign them does nothing in onCreate.
        doActivityResult = null;
        requestPermissionResult=null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the callback set before launch, then closes this activity.
        requestPermissionResult.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag("wangyi").d( "onActivityResult: "

        );
        doActivityResult.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
