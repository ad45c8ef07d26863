package pelnefen.toutiao;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes a sign-in service's answer to the passport: the platform's token logs its user in
 * (ssoWithAccessTokenLogin), and the passport's answer, or the service's error, comes to
 * onLoginSuccess / onLoginError on the main thread.
 */
public abstract class PassportLoginCallback implements AuthCallback {
    /** The error code of a sign-in the user cancelled. */
    public static final int CANCEL_CODE = -2;

    final Context context;
    final String platformAppId;
    final String platform;
    final BdAccountApi ssoApi;
    /**
     * 0 means no auth type is sent.
     */
    private int appAuth;

    public PassportLoginCallback(Context context, String platformAppId, String platform) {
        this.context = context;
        this.platformAppId = platformAppId;
        this.platform = platform;
        this.ssoApi = BdAccountFactory.createBDAccountApi(context);
    }

    public abstract void onLoginSuccess(PassportLoginResult result);

    public abstract void onLoginError(PassportLoginResult result);

    /** The platform's auth type (Google's 1: an access token), sent with the login. */
    public void setAppAuth(int appAuth) {
        this.appAuth = appAuth;
    }

    /** The token Bundle: access_token (and expire_in), or Twitter's auth_token with its secret. */
    @Override
    public void onSuccess(Bundle result) {
        Map<String, String> extra = new HashMap<>();
        // A null platform app id is sent as an empty string.
        extra.put("platform_app_id", platformAppId == null ? "" : platformAppId);
        if (appAuth != 0) {
            extra.put("auth_type", String.valueOf(appAuth));
        }
        // A Bundle with auth_token goes with its secret and an expiry of 0; any other is read as
        // access_token, with expire_in defaulting to 0.
        if (result.containsKey("auth_token")) {
            ssoApi.ssoWithAccessTokenLogin(context, platform, result.getString("auth_token"), result.getString("secret"),
                    0L, extra, new Canceller());
        } else {
            ssoApi.ssoWithAccessTokenLogin(context, platform, result.getString("access_token"),
                    result.getLong("expire_in", 0L), extra, new Canceller());
        }
    }

    @Override
    public void onError(PlatformError error) {
        PassportLoginResult result = new PassportLoginResult();
        // A null error counts as a plain failure (-1), not a cancel.
        result.errorCode = error != null && error.isCancel ? CANCEL_CODE : -1;
        result.errorMsg = error == null ? null : error.platformErrorMsg;
        result.mDetailErrorMsg = result.errorMsg;
        try {
            // The platform's code is a string; when it is null or not a number the detail code is
            // 0.
            result.mDetailErrorCode = error == null || error.platformErrorCode == null ? 0 : Integer.parseInt(error.platformErrorCode);
        } catch (NumberFormatException e) {
            result.mDetailErrorCode = 0;
        }
        onLoginError(result);
    }

    /** Hands the passport's answer on, unless cancel() came first. */
    public class Canceller extends PassportCallback {
        /**
         * volatile so a cancel from another thread is seen by the main thread's check.
         */
        private volatile boolean cancelled;

        /**
         * This only drops the answer: the request still runs, and on success the account is still
         * saved.
         */
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onSuccess(PassportLoginResult result) {
            if (!cancelled) {
                onLoginSuccess(result);
            }
        }

        @Override
        public void onError(PassportLoginResult result) {
            if (!cancelled) {
                onLoginError(result);
            }
        }
    }
}
