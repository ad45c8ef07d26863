/*
 * Signs in with Twitter through TwitterAuthClient and reports either the session data or the
 * failure message to an AuthCallback. authorize starts the client's flow and returns a
 * TwitterResultHandler holding that same client. The activity's onActivityResult must be forwarded
 * to the handler so the client can finish the flow and fire the success or failure callback.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * - trigger oauth flow
 */
class TwitterAuthorizer implements TwitterAuthService {

    @Override
    public TwitterAuthService.TwitterAuthActivityResultHandler authorize(Activity activity, final AuthCallback callback) {
        // A new client per call; the returned handler must hold this same instance, because the
        // callback is registered on it.
        TwitterAuthClient client = new TwitterAuthClient();
        client.authorize(activity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                String userToken = result.data.getAuthToken().token;
                long userId = result.data.getUserId();
                String userName = result.data.getUserName();
                String userSecret = result.data.getAuthToken().secret;
                // Bundle keys: auth_token, id (as a long), user_name and secret.
                Bundle params = new Bundle();
                params.putString("auth_token", userToken);
                params.putLong("id", userId);
                params.putString("user_name", userName);
                params.putString("secret", userSecret);
                callback.onSuccess(params);
            }

            @Override
            public void failure(TwitterException e) {
                // Only the exception message is passed on; PlatformError is built from that
                // string.
                callback.onError(new PlatformError(e.getMessage()));
            }
        });
        return new TwitterResultHandler(client);
    }

    static class TwitterResultHandler implements TwitterAuthService.TwitterAuthActivityResultHandler {

        TwitterAuthClient authClient;

        private TwitterResultHandler(TwitterAuthClient authClient) {
            this.authClient = authClient;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The request code is taken from the client rather than a constant; results with any
            // other code are ignored.
            if (requestCode == authClient.getRequestCode()) {
                authClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
