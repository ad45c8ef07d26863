/*
 * Receives the outcome of a voice translation: either the recognized text, or a failure code and
 * message.
 */
package com.bytedance.ttgame.module.vtranslate.api;

public interface IVoiceTranslateListener {
    void onSuccess(String result);
    void onFail(@VTranslateResponseCode int code, String message);
}
