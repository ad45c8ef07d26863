// Stand-in for the Twitter kit (not served; the sign-in service is not rebuilt): see identity.TwitterAuthClient.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
