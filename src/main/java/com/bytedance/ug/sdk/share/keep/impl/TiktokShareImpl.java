/*
 * Exposes TikTokPlatform in this package, passing the Context to its constructor and adding no
 * behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.TikTokPlatform;

/**
 * TikTok分享
 */
public class TiktokShareImpl extends TikTokPlatform {
    public TiktokShareImpl(Context context) {
        super(context);
    }
}
