/*
 * Converts a Qzone authorization bundle into an account request for one of three flows: login,
 * bind or profile lookup. Each flow runs only when the matching session field was set by the
 * constructor that was used. A flow copies the tokens from the bundle, creates a cancellable
 * callback bound to its session, and then calls the account or information API. The cancel methods
 * stop that callback and clear the session, so a later call for the same flow does nothing.
 */
package pelnefen.toutiao;

import android.os.Bundle;

class QzoneAuthHandler extends TaskBase {
    private String openId;
    private String accessToken;
    private String expiresInRaw;
    private long expiresIn;

    private PassportLoginCallback.Canceller loginCallback;
    private BindSession.Canceller bindCallback;
    private ProfileAuthenticator.ProfileListener profileCallback;

    QzoneAuthHandler(PassportLoginCallback plc){
        super(plc);
    }

    QzoneAuthHandler(BindSession bs){
        super(bs);
    }

    QzoneAuthHandler(ProfileAuthenticator pa){
        super(pa);
    }

    private void readTokens(Bundle bundle){
        openId = bundle.getString("openid");
        accessToken = bundle.getString("access_token");
        expiresInRaw = bundle.getString("expires_in");
        // expires_in arrives as a string and is parsed with 0 as the fallback passed to
        // NumberUtils.parseLong. The raw string is kept alongside the parsed value.
        expiresIn = NumberUtils.parseLong(expiresInRaw, 0l);
    }

    @Override
    void login(Bundle bundle) {
        if(loginSession != null) {
            readTokens(bundle);
            loginCallback = loginSession.new Canceller();
            // Login always sends the fixed platform name "qzone_sns", while bind and profile send
            // the session's own platform value.
            loginSession.accountApi.ssoWithAccessTokenLogin(loginSession.context, "qzone_sns", accessToken, expiresIn, null, loginCallback);
        }
    }

    @Override
    void bind(Bundle bundle) {
        if(bindSession != null) {
            readTokens(bundle);
            bindCallback = bindSession.new Canceller();
            bindSession.accountApi.ssoWithAccessTokenBind(bindSession.context, bindSession.platform, accessToken, expiresIn, null, bindCallback);
        }
    }

    @Override
    void profile(Bundle bundle) {
        if(profileSession != null) {
            readTokens(bundle);
            profileCallback = profileSession.new ProfileListener();
            profileSession.infoApi.getOauthProfileByAccessToken(profileSession.context, profileSession.platform, accessToken, expiresIn, null, profileCallback);
        }
    }

    /**
     * The order matters here. The pending request is cancelled before the session reference is
     * dropped, and clearing the session makes any later login call a no-op.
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
     * Gives each flow a fresh handler instance, so the fields of one request never share state
     * with another.
     */
    static class QzoneHandlerFactory implements Factory {
        @Override
        public TaskBase createLogin(PassportLoginCallback plc) {
            return new QzoneAuthHandler(plc);
        }

        @Override
        public TaskBase createBind(BindSession bs) {
            return new QzoneAuthHandler(bs);
        }

        @Override
        public TaskBase createProfile(ProfileAuthenticator pa) {
            return new QzoneAuthHandler(pa);
        }
    }

}
