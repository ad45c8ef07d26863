package pelnefen.toutiao;

import android.os.Bundle;

/**
 * Handles the three flows (login, bind and profile lookup) for an authorization that returns a
 * one-time code instead of an access token. Each flow runs only when its session field is set. It
 * reads the bundle, creates a cancellable callback bound to that session, and sends the auth code
 * with expiry 0 to the code-based API. The cancel methods stop the pending callback and clear the
 * session.
 */
class WeixinAuthHandler extends TaskBase {
    private String authCode;
    private String state;
    private String url;
    private String openId;

    private PassportLoginCallback.Canceller loginCallback;
    private BindSession.Canceller bindCallback;
    private ProfileAuthenticator.ProfileListener profileCallback;

    WeixinAuthHandler(PassportLoginCallback plc){
        super(plc);
    }

    WeixinAuthHandler(BindSession bs){
        super(bs);
    }

    WeixinAuthHandler(ProfileAuthenticator pa){
        super(pa);
    }

    /**
     * Reads four keys, but only auth_code is sent by the requests below. The open id key is
     * spelled "openId" here, unlike "openid" in the Qzone handler.
     */
    private void readCode(Bundle bundle){
        authCode = bundle.getString("auth_code");
        state = bundle.getString("state");
        url = bundle.getString("url");
        openId = bundle.getString("openId");
    }

    @Override
    void login(Bundle bundle) {
        if(loginSession != null) {
            readCode(bundle);
            loginCallback = loginSession.new Canceller();
            // Login and bind send the fixed platform name "weixin", while profile uses the
            // session's platform value.
            loginSession.accountApi.ssoWithAuthCodeLogin(loginSession.context, "weixin", authCode, 0l, null, loginCallback);
        }
    }

    @Override
    void bind(Bundle bundle) {
        if(bindSession != null) {
            readCode(bundle);
            bindCallback = bindSession.new Canceller();
            bindSession.accountApi.ssoWithAuthCodeBind(bindSession.context, "weixin", authCode, 0l, null, bindCallback);
        }
    }

    @Override
    void profile(Bundle bundle) {
        if(profileSession != null) {
            readCode(bundle);
            profileCallback = profileSession.new ProfileListener();
            profileSession.infoApi.getOauthProfileByCode(profileSession.context, profileSession.platform, authCode, 0l, null, profileCallback);
        }
    }

    /**
     * Cancelling before nulling the session stops the in-flight request, and the null session then
     * blocks any repeated login call.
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
     * Returns a new handler per request, so each flow keeps its own code and callback.
     */
    static class WeixinHandlerFactory implements Factory {
        @Override
        public TaskBase createLogin(PassportLoginCallback plc) {
            return new WeixinAuthHandler(plc);
        }

        @Override
        public TaskBase createBind(BindSession bs) {
            return new WeixinAuthHandler(bs);
        }

        @Override
        public TaskBase createProfile(ProfileAuthenticator pa) {
            return new WeixinAuthHandler(pa);
        }
    }
}
