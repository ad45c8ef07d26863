package com.bytedance.unbridge;

import org.json.JSONObject;

/**
 * Exactly one of these methods is expected per call; onFailed carries Unity-reported or local
 * errors.
 */
public interface UNBridgeCallback {
    /**
     * 调用成功
     */
    void onSuccess(JSONObject param);

    /**
     * unity 端回调超时
     */
    void onTimeout();

    /**
     * 失败，
     * 可能是 unity 反馈回来的，比如反射找不到方法等
     * 或者返回参数不是正确的 JSON 格式等
     * 或者代理进行的回调
     *
     */
    void onFailed(int code, String failMsg);
}
