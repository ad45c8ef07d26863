package pelnefen.toutiao;

import android.app.Activity;

/**
 * A sign-in service that answers through its screen's activity result (LINE, Kakao).
 */
public interface AuthService {
    /**
     * The returned handler takes the activity's result so the callback can be answered.
     */
    AuthActivityResultHandler authorize(Activity activity, AuthCallback callback);

    interface AuthActivityResultHandler extends PlatformSession {
    }
}
