/*
 * Logs in with VK through the VK SDK and reports the token data, or a failure, to an AuthCallback.
 * Both authorize overloads map the requested permissions to VK scopes, always add OFFLINE, call
 * VK.login and return a VkResultHandler. The activity's onActivityResult must then be forwarded to
 * that handler. The handler passes the result to VK.onActivityResult and turns the login or
 * failure callback into a Bundle or a PlatformError.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VkAuthorizer implements VkAuthService {

    private static final String cancelMessage = "Cancel";

    private static final String unknownMessage = "Unknown";

    @Override
    public VkAuthService.VkAuthActivityResultHandler authorize(Activity activity, AuthCallback authCallback) {
        // With no list given, WALL is the only requested permission; OFFLINE is added by the
        // overload below.
        List<VkAuthService.VkPermission> permissions = Arrays.asList(VkAuthService.VkPermission.WALL);
        return authorize(activity, permissions, authCallback);
    }

    @Override
    public VkAuthService.VkAuthActivityResultHandler authorize(Activity activity, List<VkAuthService.VkPermission> permissions, AuthCallback authCallback) {
        List<VKScope> vkScopes = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            // Mapping is by enum name, so each VkPermission constant needs a VKScope constant of
            // the same name, otherwise valueOf throws IllegalArgumentException.
            vkScopes.add(VKScope.valueOf(permissions.get(i).name()));
        }
        // Appended after the mapped scopes whatever was requested; for example, [WALL] becomes
        // scopes [WALL, OFFLINE].
        vkScopes.add(VKScope.OFFLINE);
        VK.login(activity, vkScopes);
        return new VkResultHandler(authCallback);
    }

    static class VkResultHandler implements VkAuthService.VkAuthActivityResultHandler {

        AuthCallback callback;

        public VkResultHandler(AuthCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The request code is not checked here; it goes to VK.onActivityResult along with this
            // callback.
            VKAuthCallback vkAuthCallback = new VKAuthCallback() {
                @Override
                public void onLogin(@NotNull VKAccessToken vkAccessToken) {
                    Bundle params = new Bundle();

                    params.putString("phone_access_key", vkAccessToken.getPhoneAccessKey());
                    params.putString("phone", vkAccessToken.getPhone());
                    params.putString("access_token", vkAccessToken.getAccessToken());
                    // created is stored as a long, beside the string fields phone_access_key,
                    // phone, access_token, email and secret.
                    params.putLong("created", vkAccessToken.getCreated());
                    params.putString("email", vkAccessToken.getEmail());
                    params.putString("secret", vkAccessToken.getSecret());
                    // user_id is left out of the Bundle when VK gives no user id (0 in the served
                    // SDK's int), rather than putting a default.
                    if (vkAccessToken.getUserId() != 0)
                        params.putInt("user_id", vkAccessToken.getUserId());

                    callback.onSuccess(params);
                }

                @Override
                public void onLoginFailed(int i) {
                    PlatformError vk_error = new PlatformError();
                    // The VK failure code is kept as a string; for example, code 1 becomes "1".
                    vk_error.platformErrorCode = String.valueOf(i);
                    // error code 1 means the user cancelled the login
                    if (i == 1) {
                        vk_error.isCancel = true;
                        vk_error.platformErrorMsg = cancelMessage;
                        callback.onError(vk_error);
                    } else {
                        // Every code other than 1 shares the fixed Unknown message and leaves
                        // isCancel unset.
                        vk_error.platformErrorMsg = unknownMessage;
                        callback.onError(vk_error);
                    }
                }
            };
            // A null data Intent is replaced with an empty one before it is handed to VK.
            VK.onActivityResult(requestCode, resultCode, data != null ? data : new Intent(), vkAuthCallback);
        }
    }
}
