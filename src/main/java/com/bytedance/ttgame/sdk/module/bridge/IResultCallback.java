package com.bytedance.ttgame.sdk.module.bridge;

import android.support.annotation.Keep;

import java.util.HashMap;

@Keep
public interface IResultCallback {
    /**
     * 代表息已经成功执行
     *
     * @param result 返回接口信息
     */
    void onSuccess(HashMap result);

    /**
     * 代表接口调用失败
     *
     * @param result 返回错误提示信息
     */
    void onFailed(HashMap result);

}
