/*
 * Shows long toasts from a string resource or from text; a null context or empty text shows
 * nothing, though showToastById reads resources first and so needs a non-null context.
 */
package app.main;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastById(Context context, @StringRes int strId) {
        CharSequence msg = context.getResources().getText(strId);
        showToast(context, msg);
    }

    public static void showToast(Context context, CharSequence msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

}
