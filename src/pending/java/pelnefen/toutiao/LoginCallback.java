package pelnefen.toutiao;

/**
 * Login outcome callback carrying login info on success.
 */
public interface LoginCallback extends AuthCallback {
    void onLoginError(PlatformError ex);

    void onLoginSuccess(LoginInfo loginInfo);
}
