/*
 * Declares a main-thread result listener with success and coded-failure callbacks, and three
 * predefined codes.
 */
package optional.push;

import android.support.annotation.MainThread;

public interface PushResultCallback {
    public static final int CODE_CANCEL = 1003;
    public static final int CODE_INIT = 1001;
    public static final int CODE_RETRY = 1002;

    @MainThread
    void onFailure(int code, String message);

    @MainThread
    void onSuccess();
}
