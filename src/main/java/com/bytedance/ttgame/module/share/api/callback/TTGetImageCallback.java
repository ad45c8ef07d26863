/*
 * Receives the outcome of an image load: a Bitmap on success, or a failure signal that carries no
 * cause.
 */
package com.bytedance.ttgame.module.share.api.callback;

import android.graphics.Bitmap;

public interface TTGetImageCallback {
    /**
     * 获取图片成功
     */
    void onSuccess(Bitmap bitmap);
    /**
     * 获取图片失败
     */
    void onFailed();
}
