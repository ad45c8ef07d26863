/*
 * Exposes InstagramShareProvider in this package, passing the Context to its constructor and
 * adding no behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.InstagramShareProvider;

/**
 * Instagram分享
 */
public class InstagramShareImpl extends InstagramShareProvider {
    public InstagramShareImpl(Context context) {
        super(context);
    }
}
