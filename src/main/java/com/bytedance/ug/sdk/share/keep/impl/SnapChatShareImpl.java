/*
 * Exposes SnapchatPlatform in this package, passing the Context to its constructor and adding no
 * behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.SnapchatPlatform;

/**
 * Snapchat分享
 */
public class SnapChatShareImpl extends SnapchatPlatform {
    public SnapChatShareImpl(Context context) {
        super(context);
    }
}
