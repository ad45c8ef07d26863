package com.bytedance.ttgame.module.bridge.api.utils;

import com.ttgame.BridgeContext;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * sendEvent is been used to emit event to web
 * isSafeIdentification is been used to check if the caller is in white list to avoid risk
 * getPageIdentification is been use to get a certain identification for different page
 */
public interface BridgePlatformHandler {
    /**
     * The comments above describe the three operations; the type returned by getPageIdentification
     * is decided by the caller.
     */
    boolean sendEvent(BridgeContext context, String eventName, JSONObject params);

    boolean isSafeIdentification(BridgeContext context);

    @Nullable
    <T> T getPageIdentification(BridgeContext context);
}
