/*
 * Contract reporting a login attempt as success or error, each carrying a PassportLoginResult.
 */
package pelnefen.toutiao;

public interface LoginListener extends AuthCallback {

    public void onLoginSuccess(PassportLoginResult data);

    public void onLoginError(PassportLoginResult errObj);
}
