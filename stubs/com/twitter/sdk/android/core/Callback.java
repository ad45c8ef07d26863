// Stand-in for the Twitter kit (not served; the sign-in service is not rebuilt): see identity.TwitterAuthClient.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
