package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;

/**
 * 执行请求结果回调
 */

public interface IMRequestListener<T> {
    /**
     * 执行请求成功
     */
    void onSuccess(T t);

    /**
     * 执行请求失败
     */
    void onFailure(IMErrorInfo errorInfo);
}
