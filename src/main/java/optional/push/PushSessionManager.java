package optional.push;

import android.content.Context;

/** The event log's session and whether the app is in front, for the push library's reports. */
public class PushSessionManager {
    private static final PushSessionManager INSTANCE = new PushSessionManager();
    private volatile String sessionKey;
    private volatile boolean foreground;

    /**
     * The context is not used; every call returns the same instance.
     */
    public static PushSessionManager get(Context context) {
        return INSTANCE;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Only the last resume or pause counts; nested calls are not tallied.
     */
    public void onResume() {
        foreground = true;
    }

    public void onPause() {
        foreground = false;
    }
}
