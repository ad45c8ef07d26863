/*
 * Shows a long toast for each error result, with the message prefixed by a bracketed tag, and
 * ignores non-error results. The toast is always shown on the main thread.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

class ToastErrorListener implements ErrorListener {
    private final Context mContext;
    private final String tag;
    private final Handler mHandler;

    ToastErrorListener(Context context, String tag) {
        mContext = context;
        // The tag is wrapped in square brackets after a fixed label. For example, the tag login
        // gives a prefix ending in " login]", and the message timeout then appears after that
        // prefix and one space.
        this.tag = "[UGCloud " +
                tag + "]";
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void afterEvent(final ActionResult result) {
        if (result.isError()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, tag + " " + result.message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void runOnMainThread(final Runnable runnable) {
        // On the main looper, the runnable runs inline with no queue delay. From any other thread,
        // it is posted to the main-thread handler.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }
}
