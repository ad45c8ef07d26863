/*
 * Starts LINE Login for one channel and turns the returned activity result into an AuthCallback
 * outcome. authorize launches the login intent with startActivityForResult and returns a
 * LineResultHandler. The caller must forward the activity's onActivityResult to that handler. The
 * handler reads the LINE result and reports success with an access token, a cancel, or an error
 * with LINE's message.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

class LineAuthorizer implements AuthService {

    /**
     * Used both to launch the login and to filter results; the handler ignores results that carry
     * any other request code.
     */
    private static final int REQUEST_CODE = 1;
    private String channelId;

    LineAuthorizer(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public AuthService.AuthActivityResultHandler authorize(Activity activity, AuthCallback callback) {
        Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId);
        activity.startActivityForResult(loginIntent, REQUEST_CODE);
        // A new handler per call holds the callback; nothing is stored on the authorizer itself.
        return new LineResultHandler(callback);
    }

    static class LineResultHandler implements AuthService.AuthActivityResultHandler {

        AuthCallback callback;

        private LineResultHandler(AuthCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        // Only the access token leaves this handler, under the Bundle key
                        // access_token.
                        final String accessToken = result.getLineCredential().getAccessToken().getAccessToken();
                        Bundle params = new Bundle();
                        params.putString("access_token", accessToken);
                        callback.onSuccess(params);
                        break;
                    case CANCEL:
                        // A cancel is reported as PlatformError(true), with no message, which
                        // keeps it apart from failures that carry LINE's error text.
                        callback.onError(new PlatformError(true));
                        break;
                    default:
                        // Login failed
                        String errorMsg = result.getErrorData().getMessage();
                        callback.onError(new PlatformError(errorMsg));
                        break;
                }
            }
        }
    }
}
