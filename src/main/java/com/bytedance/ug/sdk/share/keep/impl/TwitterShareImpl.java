/*
 * Exposes TwitterShareItem in this package, passing the Context to its constructor and adding no
 * behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.TwitterShareItem;

/**
 * Twitter分享
 */
public class TwitterShareImpl extends TwitterShareItem {
    public TwitterShareImpl(Context context) {
        super(context);
    }
}
