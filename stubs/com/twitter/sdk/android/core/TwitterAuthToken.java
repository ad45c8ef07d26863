// Stand-in for the Twitter kit (not served; the sign-in service is not rebuilt): see identity.TwitterAuthClient.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
