/*
 * Receives the Result of an emoticon service call.
 */
package com.bytedance.ttgame.module.emoticon.api.listener;

import com.bytedance.ttgame.module.emoticon.api.Result;

public interface ResultListener<T> {
    void onResult(Result<T> result);
}
