/*
 * Starts the push library when the SDK initialises. It adds each of the game's push callbacks to
 * the library's own callback list, which is where they are kept.
 */
package com.bytedance.ttgame.module.push;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.module.push.api.IPushCallback;
import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.module.push.api.PushConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;

import optional.push.PushSdk;

/** IPushService: starts the push library (PushSdk) at the SDK's init and keeps the game's callbacks. */
public class PushService implements IPushService, InitHook {
    @Override
    public void onInit(Context context, SdkConfig config) {
        // A missing config or push section falls back to an empty PushConfig, so the library is
        // started either way.
        PushConfig pushConfig = config != null && config.pushConfig != null ? config.pushConfig : new PushConfig();
        // The application context is passed rather than whatever context the init was given.
        PushSdk.Companion.getInstance().init(context.getApplicationContext(), pushConfig);
    }

    @Override
    public void addPushCallback(IPushCallback callback) {
        PushSdk.Companion.getInstance().getPushCallbacks().add(callback);
    }
}
