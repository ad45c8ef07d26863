/*
 * Activity that only asks for runtime permissions. The intent supplies the permission names and a
 * ResultReceiver, and the request is made on first creation only. The receiver is carried across
 * recreation through the saved state. When the matching result arrives, it sends back a Bundle
 * that maps each permission to its grant code, then finishes.
 */
package com.bytedance.ttgame.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import timber.log.Timber;

/**
 * Requests permissions and reports the results through a ResultReceiver.
 */
public class ProxyPermissionActivity extends Activity {
    public static final String RESULT_RECEIVER_EXTRA = "result_receiver";
    public static final String PERMISSIONS_EXTRA = "permissions";
    public static final int REQUEST_CODE = 10011;

    private static final String LOG_TAG = "{gsdk_voice}";

    private ResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first creation makes the request. A recreated instance just restores the
        // receiver and waits for the result of the request already made.
        if (savedInstanceState == null) {
            // first time creation; read the receiver from the intent
            Intent intent = getIntent();
            resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_EXTRA);
            // request the permission, and receive at "public void onRequestPermissionsResult"
            ActivityCompat.requestPermissions(this,
                    intent.getStringArrayExtra(PERMISSIONS_EXTRA),
                    REQUEST_CODE);
        }
        else {
            resultReceiver = savedInstanceState.getParcelable(RESULT_RECEIVER_EXTRA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would have no receiver to send the results to.
        outState.putParcelable(RESULT_RECEIVER_EXTRA, resultReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            Bundle outBundle = new Bundle();
            // Keys are permission names and values are the matching grantResults entries,
            // PackageManager's granted or denied codes.
            for (int i = 0; i < permissions.length; i++) {
                outBundle.putInt(permissions[i], grantResults[i]);
            }
            resultReceiver.send(requestCode, outBundle);
        }
        else {
            Timber.tag(LOG_TAG).w("get onRequestPermissionsResult with wrong requestCode: %d; skipping..",
                    requestCode);
        }

        // Finishes whatever the request code, so a result with another code also closes the
        // activity.
        finish();
    }

}
