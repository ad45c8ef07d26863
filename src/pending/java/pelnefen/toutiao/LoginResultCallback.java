package pelnefen.toutiao;

/**
 * Login outcome callback delivered through the result-callback base.
 */
public interface LoginResultCallback extends BaseResultCallback {
    void onLoginError(PlatformError ex);

    void onLoginSuccess(LoginInfo loginInfo);
}
