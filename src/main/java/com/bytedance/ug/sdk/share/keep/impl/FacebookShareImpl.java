/*
 * Exposes FacebookShareProvider in this package, passing the Context to its constructor and adding
 * no behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.FacebookShareProvider;

/**
 * Facebook分享
 */
public class FacebookShareImpl extends FacebookShareProvider {
    public FacebookShareImpl(Context context) {
        super(context);
    }
}
