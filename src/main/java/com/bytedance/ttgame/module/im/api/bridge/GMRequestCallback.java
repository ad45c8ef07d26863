/*
 * Callback pair for asynchronous bridge requests, each delivering its result as a HashMap.
 */
package com.bytedance.ttgame.module.im.api.bridge;

import java.util.HashMap;

public interface GMRequestCallback {
    public void onSuccess(HashMap result);

    public void onFailed(HashMap result);
}
