package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.core.SdkConfig;

/** A module service that the SDK's init calls once, with the app context and the SDK config. */
public interface InitHook {
    /**
     * config may be null; implementations must check it before reading.
     */
    void onInit(Context context, @Nullable SdkConfig config);
}
