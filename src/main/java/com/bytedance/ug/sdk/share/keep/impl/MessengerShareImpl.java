/*
 * Exposes MessengerPlatform in this package, passing the Context to its constructor and adding no
 * behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.MessengerPlatform;

/**
 * 消息分享（Messenger）
 */
public class MessengerShareImpl extends MessengerPlatform {
    public MessengerShareImpl(Context context) {
        super(context);
    }
}
