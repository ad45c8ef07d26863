/*
 * Runs one of three flows (login, bind or profile fetch) using a bare access token. Each start
 * method runs only while its owner field is set. It reads the token from the options bundle,
 * creates an inner listener on that owner and passes it as the result receiver to the matching API
 * call, with expiry 0 and null extra data. Each cancel method stops that listener if one exists
 * and clears the owner, so a later start for the same flow does nothing. The nested Factory builds
 * an instance for each flow from the owner type it is given.
 */
package pelnefen.toutiao;

import android.os.Bundle;

class AccessTokenAuth extends TaskBase {

    static class Factory implements TaskBase.Factory {

        @Override
        public TaskBase createLogin(PassportLoginCallback callback) {
            return new AccessTokenAuth(callback);
        }

        @Override
        public TaskBase createBind(BindSession hook) {
            return new AccessTokenAuth(hook);
        }

        @Override
        public TaskBase createProfile(ProfileAuthenticator auth) {
            return new AccessTokenAuth(auth);
        }
    }

    AccessTokenAuth(PassportLoginCallback callback) {
        super(callback);
    }

    AccessTokenAuth(BindSession hook) {
        super(hook);
    }

    AccessTokenAuth(ProfileAuthenticator auth) {
        super(auth);
    }

    /**
     * Overwritten by every start call. It is null when the bundle has no "access_token" entry, and
     * that null is passed on to the API as is.
     */
    private String accessToken;

    private BindSession.Canceller bindCanceller;
    private PassportLoginCallback.Canceller loginCanceller;
    private ProfileAuthenticator.ProfileListener profileCanceller;

    private void parseAccessToken(Bundle options) {
        accessToken = options.getString("access_token");
    }

    @Override
    void startLogin(Bundle options) {
        if (loginCallback != null) {
            parseAccessToken(options);
            loginCanceller = loginCallback.new Canceller();
            // Expiry is always 0 here because this variant reads only the token;
            // AccessTokenWithExpiryAuth sends the parsed expire_in instead.
            loginCallback.ssoApi.ssoWithAccessTokenLogin(
                    loginCallback.context,
                    loginCallback.platform,
                    accessToken,
                    0L,
                    null,
                    loginCanceller);
        }
    }

    @Override
    void startBind(Bundle options) {
        if (bindSession != null) {
            parseAccessToken(options);
            bindCanceller = bindSession.new Canceller();
            // Same request shape as login, but sent through the bind API with the bind session's
            // context and platform.
            bindSession.ssoApi.ssoWithAccessTokenBind(
                    bindSession.context,
                    bindSession.platform,
                    accessToken,
                    0L,
                    null,
                    bindCanceller);
        }
    }

    /**
     * Does nothing once cancelProfile has cleared the authenticator.
     */
    @Override
    void startProfile(Bundle options) {
        if (profileAuthenticator != null) {
            parseAccessToken(options);
            // Kept in a field so that cancelProfile can stop this request while it is in flight.
            profileCanceller = profileAuthenticator.new ProfileListener();
            profileAuthenticator.infoApi.getOauthProfileByAccessToken(
                    profileAuthenticator.context,
                    profileAuthenticator.platform,
                    accessToken,
                    0L,
                    null,
                    profileCanceller);
        }
    }

    @Override
    void cancelLogin() {
        // Nulling the canceller after cancel means a second cancelLogin call skips the cancel.
        // Clearing loginCallback makes any later startLogin return at once.
        if (loginCanceller != null) {
            loginCanceller.cancel();
            loginCanceller = null;
        }
        loginCallback = null;
    }

    @Override
    void cancelBind() {
        // Same order as cancelLogin: stop the in-flight bind listener first, then drop the session
        // so startBind becomes a no-op.
        if (bindCanceller != null) {
            bindCanceller.cancel();
            bindCanceller = null;
        }
        bindSession = null;
    }

    @Override
    void cancelProfile() {
        // Cancels the profile listener and drops the authenticator, which is what the startProfile
        // note relies on.
        if (profileCanceller != null) {
            profileCanceller.cancel();
            profileCanceller = null;
        }
        profileAuthenticator = null;
    }
}
