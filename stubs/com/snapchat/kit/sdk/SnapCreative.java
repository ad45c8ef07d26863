// Small replacement for Snap creative kit (not served), written from the project's callers.
package com.snapchat.kit.sdk;

import android.content.Context;

import com.snapchat.kit.sdk.creative.api.SnapCreativeKitApi;
import com.snapchat.kit.sdk.creative.media.SnapMediaFactory;

/** The creative kit's entry: its API (sends to Snapchat) and its media factory. */
public class SnapCreative {
    public static SnapCreativeKitApi getApi(Context context) {
        return new SnapCreativeKitApi(context.getApplicationContext());
    }

    public static SnapMediaFactory getMediaFactory(Context context) {
        return new SnapMediaFactory();
    }
}
