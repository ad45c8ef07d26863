/*
 * Logs in with Facebook using the given read permissions; returns the login's session.
 */
package pelnefen.toutiao;

import android.app.Activity;

import java.util.List;

public interface FacebookLoginService {
    PlatformSession loginWithReadPermissions(Activity activity, List<String> permissions, AuthCallback callback);
}
