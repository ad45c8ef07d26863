package pelnefen.toutiao;

import android.os.Bundle;

/**
 * The answer of a sign-in service: its token Bundle on success, else the platform's error.
 */
public interface AuthCallback {
    void onSuccess(Bundle result);

    void onError(PlatformError error);
}
