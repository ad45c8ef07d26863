package com.bytedance.ttgame.module.share.api.depend;

import com.bytedance.ttgame.module.share.api.callback.TTGetImageCallback;

/** How the share SDK loads an image. */
public interface ITTShareImageConfig {
    /**
     * The bitmap arrives only through the callback, so loading may finish later.
     */
    void getImageBitmap(String url, TTGetImageCallback imageCallback);
}
