package pelnefen.toutiao;

import android.content.Context;

import java.util.Map;

/**
 * The passport client: sign-in with a platform's token, and the visitor's passport state.
 */
public interface BdAccountApi {
    /** Logs the platform's user in (made on first sight) with the platform's access token. */
    void ssoWithAccessTokenLogin(Context context, String platform, String accessToken, long expiresIn,
                                 Map<String, String> extra, PassportCallback callback);

    /** As above, for a platform whose token comes with a secret (OAuth 1). */
    void ssoWithAccessTokenLogin(Context context, String platform, String accessToken, String secret, long expiresIn,
                                 Map<String, String> extra, PassportCallback callback);

    /** Binds the device's visitor to the logged-in passport user. */
    void bindVisitorAccount(BindVisitorCallback callback);

    /**
     * Moves the passport login to the given user id; the listener hears the result.
     */
    void switchAuth(String userId, SwitchAuthListener listener);

    /**
     * The callback gets a VisitorUpgradeResponse either way, with an error code on failure.
     */
    void checkVisitorUpgrade(Map<String, String> params, BdAccountCallback<VisitorUpgradeResponse> callback);
}
