// Stand-in for the LINE login SDK (not served; the sign-in service is not rebuilt). Its login screen
// is answered by the runner: an OK carries the signed-in user's access token (extra "access_token"),
// a cancel no data; the result is read from that answer.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public class LineLoginApi {
    public static final String LOGIN_ACTION = "com.linecorp.linesdk.auth.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(LOGIN_ACTION).putExtra("channel_id", channelId);
    }

    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    /** The screen's answer: its access token signs in, an answer without one is the user's cancel. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // Null data is a cancel here; the LINE SDK gives an internal error.
        String accessToken = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (accessToken == null || accessToken.isEmpty()) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, LineApiError.DEFAULT);
        }
        LineAccessToken token = new LineAccessToken(accessToken);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(token), LineApiError.DEFAULT);
    }
}
