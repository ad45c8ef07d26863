// Stand-in for the sign-in services (Facebook, Google, Kakao, LINE, Twitter, VK), which are not rebuilt:
// it signs in the user that the runner names in the setting gsdk.signin.user, and none (the user's
// cancel) while no user is named. A token names its platform and user, as the passport stand-in
// (AccountRoutes) reads it back.
package pelnefen.toutiao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class SignInStandIn {
    public static final String USER_SETTING = "gsdk.signin.user";

    private SignInStandIn() {
    }

    /** The user the runner names, or null. */
    public static String namedUser() {
        String user = System.getProperty(USER_SETTING);
        return user == null || user.isEmpty() ? null : user;
    }

    /** The platform's token for the user. */
    public static String token(String platform, String user) {
        return "signin." + platform + "." + user;
    }

    /** The platform's secret for a token (Twitter's OAuth 1 pair). */
    public static String secret(String token) {
        return Integer.toHexString(token.hashCode());
    }

    /** Answers the callback on the main thread, as the services do: the named user's token, else a cancel. */
    static PlatformSession signIn(String platform, AuthCallback callback) {
        String user = namedUser();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                callback.onError(new PlatformError(true));
            } else {
                Bundle result = new Bundle();
                result.putString("access_token", token(platform, user));
                result.putLong("expire_in", 3600L);
                callback.onSuccess(result);
            }
        });
        return (requestCode, resultCode, data) -> {
        };
    }
}
