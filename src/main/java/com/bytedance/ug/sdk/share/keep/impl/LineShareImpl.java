/*
 * Exposes LineShareProvider in this package, passing the Context to its constructor and adding no
 * behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.LineShareProvider;

/**
 * Line分享
 */
public class LineShareImpl extends LineShareProvider {
    public LineShareImpl(Context context) {
        super(context);
    }
}
