// Stand-in for the LINE login SDK (not served; the sign-in service is not rebuilt). Its login screen
// is answered by the runner; the result signs in the user the runner names (setting gsdk.signin.user),
// and is the user's cancel while none is named.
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

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String user = System.getProperty("gsdk.signin.user");
        if (user == null || user.isEmpty()) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, LineApiError.DEFAULT);
        }
        LineAccessToken token = new LineAccessToken("signin.line." + user);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(token), LineApiError.DEFAULT);
    }
}
