// Small replacement for Twitter kit (not served), written from the project's callers.
package com.twitter.sdk.android.core;

/** The app's consumer key and secret, as the caller hands them to the config. */
public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
