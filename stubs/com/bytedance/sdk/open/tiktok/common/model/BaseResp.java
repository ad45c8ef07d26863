// Small replacement for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok.common.model;

import android.os.Bundle;

/** TikTok's answer: 0 for success, -2 for the user's cancel, else an error; its type tells what it answers. */
public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public abstract int getType();
}
