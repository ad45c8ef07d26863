// Stand-in for the Twitter kit (not served; the sign-in service is not rebuilt): see identity.TwitterAuthClient.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
