/*
 * Runs an Android runtime permission request on behalf of a caller and reports the outcome through
 * a ResultReceiver passed in the launching Intent. On first creation it reads the receiver and the
 * permission array from the Intent extras and issues the request. After a recreation it restores
 * only the receiver from saved state, so the request is not issued twice. The permission callback
 * packs each permission name with its grant code into a Bundle, sends it with the request code,
 * and then the activity finishes.
 */
package com.bytedance.ttgame.module.location.impl.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import timber.log.Timber;

public class ProxyPermissionActivity extends Activity {
    /**
     * Ties the permission callback to the request issued in onCreate; callbacks with any other
     * code are logged and not forwarded.
     */
    public static final int REQUEST_CODE = 10011;
    public static final String PERMISSIONS_EXTRA = "permissions";
    public static final String RESULT_RECEIVER_EXTRA = "result_receiver";

    private static final String LOG_TAG = "{gsdk_location}";
    private ResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity was recreated while the permission dialog was
        // pending, so requesting again would show a second dialog.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_EXTRA);
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(PERMISSIONS_EXTRA),
                    REQUEST_CODE);
        } else {
            resultReceiver = savedInstanceState.getParcelable(RESULT_RECEIVER_EXTRA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            Bundle bundle = new Bundle();
            // Builds a Bundle keyed by permission name whose int values are the grant codes, e.g.
            // a granted camera permission maps to PackageManager.PERMISSION_GRANTED (0) and a
            // denied one to PERMISSION_DENIED (-1).
            for (int i = 0; i < permissions.length; ++i) {
                bundle.putInt(permissions[i], grantResults[i]);
            }
            resultReceiver.send(requestCode, bundle);
        } else {
            Timber.tag(LOG_TAG).w(
                    "get onRequestPermissionsResult with wrong requestCode: %d; skipping..",
                    requestCode);
        }
        // Finishes on both branches, so the activity ends after a single callback.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the receiver so that onCreate can restore it after recreation.
        outState.putParcelable(RESULT_RECEIVER_EXTRA, resultReceiver);
    }
}
