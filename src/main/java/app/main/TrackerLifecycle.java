/*
 * Lifecycle calls a tracker must support: start, forwarding intents, and release.
 */
package app.main;

import android.content.Context;
import android.content.Intent;

public interface TrackerLifecycle {
    void start(Context context);

    void handleIntent(Intent intent);

    void release();
}
