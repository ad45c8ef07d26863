/*
 * Static view helpers: visibility and background setters that ignore null views, a toast path that
 * always shows on the main thread, and a dp to pixel conversion.
 */
package app.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class UiUtils {
    public static final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        // Values other than VISIBLE, INVISIBLE and GONE are ignored, and so are calls that would
        // change nothing.
        if (view.getVisibility() != visibility && isValidVisibility(visibility)) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // Padding is saved and put back because setting a background drawable can replace it with
        // the drawable's own padding.
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();

        view.setBackgroundDrawable(drawable);
        view.setPadding(left, top, right, bottom);
    }

    public static void showToastRes(final Context context, final int iconId,final int textId) {
        showToast(context, iconId, context.getString(textId));
    }

    private static void showToast(final Context context, final int iconId, final String text) {
        showToastSafely(context, iconId, text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    private static void showToastSafely(final Context context, final int iconId, final String text,
                                        final int duration, final int gravity) {
        // A null context or empty text shows nothing.
        if (context != null && !TextUtils.isEmpty(text)) {
            // make sure always on main thread when show toast
            boolean isMainThread = isMainThread();
            if (isMainThread) {
                try {
                    Toast toast = Toast.makeText(context, text, duration);
                    if (null != toast) {
                        toast.setGravity(gravity, 0, 0);
                        toast.show();
                    }
                } catch (Exception e) {
                    // Toast failures are logged and swallowed, so callers never see an exception.
                    LogUtils.e(e.toString());
                }
            } else {
                // Off the main thread the same call is reposted to the main looper, where the
                // isMainThread branch then shows the toast.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showToastSafely(context, iconId, text, duration, gravity);
                    }
                });
            }
        }
    }

    private static boolean isMainThread() {
        // A thread without a looper gets null here, which never equals the main looper.
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        return (myLooper == mainLooper);
    }

    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The 0.5 stays in the float so that callers who truncate to int get a rounded value: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28.
        float px = dp * (metrics.density) + 0.5f;
        return px;
    }

    private static boolean isValidVisibility(int visibility) {
        if (visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE) {
            return true;
        }
        return false;
    }
}
