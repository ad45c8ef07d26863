// Small replacement for Twitter kit (not served), written from the project's callers.
package com.twitter.sdk.android.core;

import android.content.Context;

/** What Twitter kit is started with: the app's context and its keys (which nothing here reads). */
public class TwitterConfig {
    private TwitterConfig() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
