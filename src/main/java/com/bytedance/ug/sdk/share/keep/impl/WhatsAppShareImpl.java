/*
 * Exposes WhatsAppShareItem in this package, passing the Context to its constructor and adding no
 * behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.WhatsAppShareItem;

/**
 * WhatsApp分享
 */
public class WhatsAppShareImpl extends WhatsAppShareItem {
    public WhatsAppShareImpl(Context context) {
        super(context);
    }
}
