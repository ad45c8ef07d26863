/*
 * React Native module "AuthApi" that starts DouYin authorization from JavaScript.
 * getDouYinAuthCode opens a session on the current activity and builds a request for the user_info
 * and video.list scopes. It names DouYinEntryActivity as the class that receives the result,
 * registers that activity's static result listener, and then calls authorize.
 */
package com.bytedance.react.framework.modules;

import com.bytedance.react.framework.DouYinEntryActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.optional.rn.DouYinAuthConfig;
import app.optional.rn.DouYinAuthManager;
import app.optional.rn.DouYinAuthSession;

import javax.annotation.Nonnull;

public class AuthApi extends ReactContextBaseJavaModule {
    private static final String AUTH_MODULE_NAME = "AuthApi";

    public AuthApi(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return AUTH_MODULE_NAME;
    }

    @ReactMethod
    public void getDouYinAuthCode(String param, Callback callback){
        DouYinAuthSession authSession = DouYinAuthManager.createSession(getCurrentActivity());
        DouYinAuthConfig.Request request = new DouYinAuthConfig.Request();
        request.scope = "user_info,video.list";
        request.clientKey = "YOUR_CLIENT_KEY";
        request.activityClassName = DouYinEntryActivity.class.getName();
        // The listener is set before authorize so the entry activity has somewhere to deliver the
        // result; each call replaces any earlier listener.
        DouYinEntryActivity.setListener(new DouYinEntryActivity.AuthResultListener() {
            @Override
            public void onAuthSuccess(DouYinAuthConfig.Result result) {

            }

            @Override
            public void onAuthFailure(DouYinAuthConfig.Result result) {

            }
        });
        authSession.authorize(request);
    }
}
