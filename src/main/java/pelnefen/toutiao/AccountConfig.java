package pelnefen.toutiao;

import android.content.Context;

/**
 * What the passport client needs from the app: its host, network, context, monitor and options.
 */
public interface AccountConfig {
    String getPassportHost();

    NetworkClient getNetwork();

    Context getApplicationContext();

    NetworkMonitor getMonitor();

    /**
     * These three flags switch the passport's saved login, secure captcha and several logins at
     * once.
     */
    boolean isSaveLoginInfo();

    boolean isSecureCaptchaEnabled();

    boolean isSupportMultiLogin();

    AgeVerifier getIBdTruing();

    SecurityProvider getISec();
}
