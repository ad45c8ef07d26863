/*
 * Runs the system permission dialog inside its own activity, so the caller gets the answer through
 * a ResultReceiver. It never uses its own onRequestPermissionsResult. The permissions, the
 * receiver and the request code arrive as extras. The activity finishes after sending one report.
 */
package com.bytedance.ttgame.module.mediaupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the permissions of its intent and reports each grant result to its receiver, under the
 * request code that the intent names.
 */
public class ProxyPermissionActivity extends Activity {
    private ResultReceiver resultReceiver;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        resultReceiver = intent.getParcelableExtra(MediaUploadService.KEY_RESULT_RECEIVER);
        requestCode = intent.getIntExtra(MediaUploadService.KEY_REQUEST_CODE, MediaUploadService.REQUEST_CODE_PERMISSION);
        // Asks only on first creation. After recreation the dialog is already showing and answers
        // this instance.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(MediaUploadService.KEY_PERMISSIONS), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The code passed in here is ignored; the receiver gets the request code read from the
        // intent.
        super.onRequestPermissionsResult(code, permissions, grantResults);
        Bundle results = new Bundle();
        for (int i = 0; i < permissions.length; i++) {
            // permissions and grantResults are parallel arrays, so each name maps to
            // PERMISSION_GRANTED or PERMISSION_DENIED. An interrupted request gives empty arrays
            // and an empty bundle.
            results.putInt(permissions[i], grantResults[i]);
        }
        if (resultReceiver != null) {
            resultReceiver.send(requestCode, results);
        }
        finish();
    }
}
