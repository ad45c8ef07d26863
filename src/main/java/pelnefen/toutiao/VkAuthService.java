/*
 * Starts VK sign-in from an Activity, optionally asking for listed permissions, and returns a
 * PlatformSession-typed handler for the result.
 */
package pelnefen.toutiao;

import android.app.Activity;

import java.util.List;

public interface VkAuthService {
    VkAuthActivityResultHandler authorize(Activity activity, AuthCallback callback);

    VkAuthActivityResultHandler authorize(Activity activity, List<VkPermission> permissions, AuthCallback callback);

    /** Named as VK's scopes are. */
    enum VkPermission {
        WALL
    }

    interface VkAuthActivityResultHandler extends PlatformSession {
    }
}
