package pelnefen.toutiao;

import android.app.Activity;

/**
 * Callers pass the Activity from which the Google authorization starts.
 */
public interface GoogleAuthService {
    /** authType 1 asks for an access token. */
    PlatformSession authorize(Activity activity, int authType, AuthCallback callback);
}
