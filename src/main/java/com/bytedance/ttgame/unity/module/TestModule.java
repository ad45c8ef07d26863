/*
 * Lets Unity set the event_send_host key in the tt_game shared preferences of the current
 * activity. It stores "test" when debug is requested and an empty string otherwise.
 */
package com.bytedance.ttgame.unity.module;

import android.app.Activity;

import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

public class TestModule implements BaseModule {

    private GameApplication mApplication;

    public TestModule(GameApplication application) {
        this.mApplication = application;
    }

    @UNBridgeMethod(callName = "requestSetDebugMode")
    public void changeEventHost(@UNBridgeParam("debug") boolean isDebug) {
        Activity activity = mApplication.getCurrentActivity();
        if (isDebug) {
            // apply writes asynchronously, so the value may not yet be on disk when the call
            // returns.
            activity.getSharedPreferences("tt_game", 4)
                    .edit().putString("event_send_host", "test").apply();
        } else {
            activity.getSharedPreferences("tt_game", 4)
                    .edit().putString("event_send_host", "").apply();
        }
    }

}
