/*
 * Turns WebView remote debugging on or off where the platform supports it. A static initializer
 * picks the strategy once by SDK level, and below level 19 the call does nothing.
 */
package app.main;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public class DebugCompat {

    private static BaseDebugImpl sImpl;
    static {
        if (Build.VERSION.SDK_INT >= 19) {
            sImpl = new Api19DebugImpl();
        } else {
            sImpl = new BaseDebugImpl();
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        sImpl.setWebContentsDebuggingEnabled(enabled);
    }


    static class BaseDebugImpl {
        private BaseDebugImpl() {}

        public void setWebContentsDebuggingEnabled(boolean enabled) {

        }

    }

    @TargetApi(19)
    static class Api19DebugImpl extends BaseDebugImpl {
        private Api19DebugImpl() {
            super();
        }

        @Override
        public void setWebContentsDebuggingEnabled(boolean enabled) {
            // Exceptions from the static WebView call are printed and not rethrown, so a failure
            // does not reach the caller.
            try {
                WebView.setWebContentsDebuggingEnabled(enabled);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
