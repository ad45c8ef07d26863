package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Intent;

/**
 * The SDK's entry point for the game and the bridge modules.
 */
public class Rocket {
    private static volatile Rocket sInstance;

    public static Rocket getInstance() {
        if (sInstance == null) {
            synchronized (Rocket.class) {
                if (sInstance == null) {
                    sInstance = new Rocket();
                }
            }
        }
        return sInstance;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
    }
}
