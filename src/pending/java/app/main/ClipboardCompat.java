/*
 * Static front for one shared ClipboardHelper. setText does nothing if context, label or text is
 * null, and it logs success or failure instead of throwing. getClipboardText passes the call
 * straight through.
 */
package app.main;

import android.content.Context;

public class ClipboardCompat
{
    private static final String TAG = "ClipboardCompat";
    private static final ClipboardHelper clipboardHelper = new ClipboardHelper();

    public static void setText(Context context, CharSequence label, CharSequence text) {
        if (context == null || label == null || text == null) {
            return;
        }
        // Any Throwable from the helper is caught, so a clipboard failure shows up only in the
        // debug log.
        try {
            clipboardHelper.setText(context, label, text);
            Logger3.d(TAG, "clipboard set text success" + text);
        } catch (Throwable e) {
            Logger3.d(TAG, "clipboard set text failed" + text);
        }
    }

    public static String getClipboardText(Context context) {
        return clipboardHelper.getClipboardText(context);
    }
}
