package app.main;

import android.util.Log;

/** The share SDK's log: it writes to the log the share SDK was set up with. */
public class LogUtils {
    private static final String TAG = "ShareSdk";

    public static void e(String msg) {
        // Only errors are logged, all under the ShareSdk tag.
        AppEnvironment.getInstance().log(Log.ERROR, TAG, msg);
    }
}
