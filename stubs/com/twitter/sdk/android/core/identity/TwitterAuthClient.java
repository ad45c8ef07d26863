// Stand-in for the Twitter kit's sign-in client (not served; the sign-in service is not rebuilt).
// authorize starts the Twitter app's screen, which the runner answers; the answer signs in the user
// the runner names (setting gsdk.signin.user), and is the user's cancel while none is named.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String AUTHORIZE_ACTION = "com.twitter.android.AUTHORIZE";
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(AUTHORIZE_ACTION), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null || requestCode != REQUEST_CODE) {
            return;
        }
        Callback<TwitterSession> answer = callback;
        callback = null;
        // Unlike Twitter kit, which asks the Twitter app or a web page, this signs in whoever
        // gsdk.signin.user names.
        String user = System.getProperty("gsdk.signin.user");
        if (resultCode != Activity.RESULT_OK || user == null || user.isEmpty()) {
            answer.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        String token = "signin.twitter." + user;
        TwitterAuthToken authToken = new TwitterAuthToken(token, Integer.toHexString(token.hashCode()));
        answer.success(new Result<>(new TwitterSession(authToken, Math.abs((long) user.hashCode()), user)));
    }
}
