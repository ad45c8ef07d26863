/*
 * Reports an open-id query's failure code and message, or the open id, on the main thread.
 */
package com.bytedance.ttgame.rocketapi.callback;

import android.support.annotation.MainThread;

public interface QuerySdkOpenIdCallback {
    @MainThread
    void onFailed(int code, String message);

    @MainThread
    void onSuccess(String openId);
}
