/*
 * Lazy singleton by double-checked locking: the second null check under the lock stops two threads
 * creating two instances, and volatile publishes it fully built. The context is not read.
 */
package app.main;

import android.content.Context;

/** One per process: the settings' exposure records. */
public class ExposedManager {
    private static volatile ExposedManager instance;

    private ExposedManager() {
    }

    public static ExposedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ExposedManager.class) {
                if (instance == null) {
                    instance = new ExposedManager();
                }
            }
        }
        return instance;
    }
}
