// Small replacement for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok.common.model;

/** A request to TikTok; its type tells what it asks. */
public abstract class BaseReq {
    public abstract int getType();
}
