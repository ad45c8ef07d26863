/*
 * Delivers an InitResult, or an int failure code with a message.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface InitCallback {
    void onSuccess(InitResult initResult);

    void onFailed(int code, String message);
}
