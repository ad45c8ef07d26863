package pelnefen.toutiao;

import android.os.Bundle;

/**
 * Handles the three flows (login, bind and profile lookup) for platforms whose authorization
 * bundle carries a token and a secret. Each flow runs only if its session field is set. It then
 * reads the bundle, creates a cancellable callback tied to that session, and calls the account or
 * information API with the session's platform, the token and the secret. The expiry is always 0.
 * The cancel methods stop the pending callback and clear the session.
 */
class TokenAuthHandler extends TaskBase {
    private String authToken;
    private String id;
    private String userName;
    private String secret;

    private PassportLoginCallback.Canceller loginCallback;
    private BindSession.Canceller bindCallback;
    private ProfileAuthenticator.ProfileListener profileCallback;

    TokenAuthHandler(BindSession bs) {
        super(bs);
    }

    TokenAuthHandler(PassportLoginCallback plc){
        super(plc);
    }

    TokenAuthHandler(ProfileAuthenticator pa){
        super(pa);
    }

    /**
     * Reads four keys from the bundle, but the requests below send only auth_token and secret. Any
     * missing key gives null.
     */
    private void readTokens(Bundle bundle){
        authToken = bundle.getString("auth_token");
        id = bundle.getString("id");
        userName = bundle.getString("user_name");
        secret = bundle.getString("secret");
    }
    @Override
    void login(Bundle bundle) {
        if(loginSession != null) {
            readTokens(bundle);
            loginCallback = loginSession.new Canceller();
            // Unlike the Qzone handler, this one uses the session's platform for login and passes
            // the secret along with a fixed expiry of 0.
            loginSession.accountApi.ssoWithAccessTokenLogin(loginSession.context, loginSession.platform, authToken, secret, 0l, null, loginCallback);
        }
    }

    @Override
    void bind(Bundle bundle) {
        if(bindSession != null) {
            readTokens(bundle);
            bindCallback = bindSession.new Canceller();
            bindSession.accountApi.ssoWithAccessTokenBind(bindSession.context, bindSession.platform, authToken, secret, 0l, null, bindCallback);
        }
    }

    @Override
    void profile(Bundle bundle) {
        if(profileSession != null) {
            readTokens(bundle);
            profileCallback = profileSession.new ProfileListener();
            profileSession.infoApi.getOauthProfileByAccessToken(profileSession.context, profileSession.platform, authToken, secret, 0l, null, profileCallback);
        }
    }

    /**
     * The callback is cancelled first, and then the session is cleared, so that a repeated login
     * call is ignored by the null check.
     */
    @Override
    void cancelLogin() {
        if(loginCallback != null){
            loginCallback.cancel();
            loginCallback = null;
        }
        loginSession = null;
    }

    @Override
    void cancelBind() {
        if(bindCallback != null){
            bindCallback.cancel();
            bindCallback = null;
        }
        bindSession = null;
    }

    @Override
    void cancelProfile() {
        if(profileCallback != null){
            profileCallback.cancel();
            profileCallback = null;
        }
        profileSession = null;
    }

    /**
     * Produces a new handler for each request, so tokens and callbacks from separate flows are
     * never mixed.
     */
    static class TokenHandlerFactory implements Factory {
        @Override
        public TaskBase createLogin(PassportLoginCallback plc) {
            return new TokenAuthHandler(plc);
        }

        @Override
        public TaskBase createBind(BindSession bs) {
            return new TokenAuthHandler(bs);
        }

        @Override
        public TaskBase createProfile(ProfileAuthenticator pa) {
            return new TokenAuthHandler(pa);
        }
    }
}
