// Small replacement for the TikTok open SDK (not served), written from the project's callers.
package com.bytedance.sdk.open.tiktok.base;

/** The media of a share: an ImageObject or a VideoObject. */
public class MediaContent {
    public Object mMediaObject;
}
