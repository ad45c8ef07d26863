/*
 * Static helpers that show Android toasts from a string or a string resource, doing nothing when
 * the context is null.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils2 {
    private static final int TOAST_DELAY_MS = 1500;

    /**
     * Private constructor prevents instances; all members are static.
     */
    private ToastUtils2() {
    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT.
     */
    public static void showToast(Context context, @StringRes int resId) {
        showToastResWithDuration(context, resId, 0);
    }

    public static void showToast(Context context, String msg) {
        showToastWithDuration(context, msg, 0);
    }

    public static void showToastResWithDuration(Context context, @StringRes int resId, int duration) {
        if (context == null) {
            return;
        }

        Toast.makeText(context, resId, duration).show();
    }

    public static void showToastWithDuration(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }

        Toast.makeText(context, msg, duration).show();
    }
}
