/*
 * Runs push initialization only in the app's main process; in any other process both entry points
 * do nothing. initMainProcess calls PushInitializer.initialize, while the package-private
 * initMainProcessForPush calls initializeForPush.
 */
package optional.push;

import android.content.Context;

import app.main.ProcessUtils;
import app.main.PushInitializer;

public class PushProcessInit {
    public PushProcessInit() {
    }

    public static void initMainProcess(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            PushInitializer.initialize(context);
        }

    }

    /**
     * Package-private, so it can be called only from within optional.push.
     */
    static void initMainProcessForPush(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            PushInitializer.initializeForPush(context);
        }

    }
}
