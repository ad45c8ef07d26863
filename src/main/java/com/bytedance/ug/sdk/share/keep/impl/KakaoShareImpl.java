/*
 * Exposes KakaoShareProvider in this package, passing the Context to its constructor and adding no
 * behavior.
 */
package com.bytedance.ug.sdk.share.keep.impl;

import android.content.Context;

import platform.optional.share.KakaoShareProvider;

/**
 * Kakao分享
 */
public class KakaoShareImpl extends KakaoShareProvider {
    public KakaoShareImpl(Context context) {
        super(context);
    }
}
