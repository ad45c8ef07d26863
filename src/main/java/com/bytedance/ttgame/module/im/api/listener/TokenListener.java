/*
 * Single-method callback raised when the login token becomes invalid.
 */
package com.bytedance.ttgame.module.im.api.listener;

public interface TokenListener {
    /**
     * 登录token失效
     */
    void onTokenInvalid();
}
