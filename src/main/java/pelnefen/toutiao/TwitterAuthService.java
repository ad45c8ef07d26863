/*
 * Starts Twitter sign-in from an Activity and returns a PlatformSession-typed handler.
 */
package pelnefen.toutiao;

import android.app.Activity;

public interface TwitterAuthService {
    TwitterAuthActivityResultHandler authorize(Activity activity, AuthCallback callback);

    interface TwitterAuthActivityResultHandler extends PlatformSession {
    }
}
