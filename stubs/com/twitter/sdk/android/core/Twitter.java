// Small replacement for Twitter kit (not served), written from the project's callers.
package com.twitter.sdk.android.core;

import android.content.Context;

/** Twitter kit's start. The composer and the sign-in stand-in ask for no keys, so nothing is kept. */
public class Twitter {
    private Twitter() {
    }

    /** Started without keys. */
    public static void initialize(Context context) {
    }

    public static void initialize(TwitterConfig config) {
    }
}
