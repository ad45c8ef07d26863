package pelnefen.toutiao;

import android.content.Intent;

/**
 * One running sign-in: the activity result of the service's screen is handed back to it.
 */
public interface PlatformSession {
    /**
     * Hand every result of the service's screen here, or the sign-in never ends.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
