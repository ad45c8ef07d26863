/*
 * Callback that receives log messages tagged with Android's Log priority levels.
 */
package pelnefen.toutiao;

import android.util.Log;

public interface LogListener {

    int DEBUG = Log.DEBUG;

    int INFO = Log.INFO;

    int WARN = Log.WARN;

    int ERROR = Log.ERROR;

    void onLog(int priority, String tag, String msg);
}
