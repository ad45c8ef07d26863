/*
 * Sets a view's background drawable through one of two strategy objects. The strategy is chosen by
 * SDK level on the first call and kept in a shared static field for later calls.
 */
package app.main;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat {

    private static BaseBackgroundImpl sImpl;
    public static void setBackground2(View view, Drawable drawable) {
        // A null view returns before any strategy is created, so a later call still makes the
        // selection.
        if (view == null) return;
        if (sImpl == null) {
            if (Build.VERSION.SDK_INT >= 16) {
                // Level 16 and up use View.setBackground, and lower levels fall back to
                // setBackgroundDrawable.
                sImpl = new Api16BackgroundImpl();
            } else {
                sImpl = new BaseBackgroundImpl();
            }
        }
        sImpl.setBackground(view, drawable);
    }

    static class BaseBackgroundImpl {
        private BaseBackgroundImpl() {}

        public void setBackground(View view, Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(16)
    static class Api16BackgroundImpl extends BaseBackgroundImpl {
        private Api16BackgroundImpl() {
            super();
        }

        @Override
        public void setBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }
    }


}
