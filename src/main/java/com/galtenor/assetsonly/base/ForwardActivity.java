/*
 * An activity that relays one wrapped Intent each time it resumes. It uses the same "method" codes
 * and "param" extra as AssistService, then finishes.
 */
package com.galtenor.assetsonly.base;

import android.app.Activity;
import android.content.Intent;

import com.galtenor.assetsonly.common.Logger;

public class ForwardActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();

        try {
            Intent intent = getIntent();
            int method = intent.getIntExtra("method", 0);
            if (method == 1) {
                startActivity((Intent) intent.getParcelableExtra("param"));
            } else if (method == 2) {
                startService((Intent) intent.getParcelableExtra("param"));
            } else if (method == 3) {
                sendBroadcast((Intent) intent.getParcelableExtra("param"));
            }
            Logger.log("ForwardActivity", "method=" + method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success and after failure alike, so the activity closes either way.
        finish();
    }
}
