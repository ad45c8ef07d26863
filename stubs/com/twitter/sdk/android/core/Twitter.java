// Small replacement for Twitter kit (not served), written from the project's callers.
package com.twitter.sdk.android.core;

import android.content.Context;

/** Twitter kit's start: keeps the config it was started with. */
public class Twitter {
    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    /** Started without keys. */
    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    public static void initialize(TwitterConfig config) {
        instance = new Twitter(config);
    }

    /** The started kit; throws before initialize, as the kit does. */
    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return config.authConfig;
    }
}
