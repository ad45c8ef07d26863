/*
 * Starts a Kakao authorization and returns its session; the callback gets the result.
 */
package pelnefen.toutiao;

import android.app.Activity;

public interface KakaoAuthService {
    PlatformSession authorize(Activity activity, AuthCallback callback);
}
