package com.bytedance.ttgame.module.pay.api;

import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

/**
 * Callback for pay queries; both methods are annotated to run on the main thread.
 */
public interface PayCallback<T> {

    /**
     * success
     * @param data 返回数据
     */
    @MainThread
    void onSuccess(@Nullable T data);

    /**
     * 错误
     * @param code    错误码
     * @param message 错误信息
     */
    @MainThread
    void onFailed(int code, String message);
}
