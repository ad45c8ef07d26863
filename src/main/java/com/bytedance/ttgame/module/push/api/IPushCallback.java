package com.bytedance.ttgame.module.push.api;

/** Told each push message that arrives (its JSON text). */
public interface IPushCallback {
    /**
     * Called once for each push message that arrives.
     */
    void onPushMessage(String message);
}
