/*
 * Activity that receives the DouYin authorization result and forwards it to a process-wide
 * listener. On creation it opens a session and hands it the launching intent, and the session then
 * calls back into onAuthResponse or onIntentError. A response of type 2 is cast to a Result,
 * routed to onAuthSuccess or onAuthFailure depending on isSuccess, and the activity then finishes.
 * The static listener must be set through setListener before the result arrives, or the outcome is
 * dropped; clearListener resets it to null.
 */
package com.bytedance.react.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import app.optional.rn.DouYinAuthCallback;
import app.optional.rn.DouYinAuthConfig;
import app.optional.rn.DouYinAuthEvent;
import app.optional.rn.DouYinAuthManager;
import app.optional.rn.DouYinAuthResponse;
import app.optional.rn.DouYinAuthSession;

public class DouYinEntryActivity extends Activity implements DouYinAuthCallback {

    DouYinAuthSession authClient;

    public static interface AuthResultListener {
        void onAuthSuccess(DouYinAuthConfig.Result result);

        void onAuthFailure(DouYinAuthConfig.Result result);
    }

    /**
     * Static, so it outlives any single activity instance and stays referenced until clearListener
     * runs or setListener replaces it.
     */
    static AuthResultListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authClient = DouYinAuthManager.createSession(this);
        authClient.handleIntent(getIntent(), this);
    }

    public static void setListener(AuthResultListener listener) {
        DouYinEntryActivity.listener = listener;
    }

    public static void clearListener() {
        DouYinEntryActivity.listener = null;
    }

    @Override
    public void onAuthEvent(DouYinAuthEvent douYinAuthEvent) {

    }

    @Override
    public void onAuthResponse(DouYinAuthResponse authResponse) {
        // Only type 2 is handled; any other type returns without notifying the listener or
        // finishing.
        switch (authResponse.getType()) {
            // authorization response
            case 2:
                DouYinAuthConfig.Result result = (DouYinAuthConfig.Result) authResponse;
                if(result.isSuccess()){
                    if(listener != null)
                        listener.onAuthSuccess(result);
                }else{
                    if(listener != null)
                        listener.onAuthFailure(result);
                }
                finish();
                break;
        }
    }

    @Override
    public void onIntentError(@Nullable Intent intent) {
        // Shows a long toast and then closes the activity, so the user is not left on an empty
        // screen.
        Toast.makeText(this,"intent出错啦",Toast.LENGTH_LONG).show();
        finish();
    }
}
