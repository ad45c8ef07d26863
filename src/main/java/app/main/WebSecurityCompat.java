/*
 * Applies two WebView security settings, the mixed-content mode and third-party cookie acceptance,
 * through a strategy chosen once at class load. From level 21 both settings reach the platform.
 * Below level 21 both calls are silent no-ops, so nothing is changed.
 */
package app.main;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSecurityCompat {

    private static BaseSecurityImpl sImpl;
    static {
        if (Build.VERSION.SDK_INT >= 21) {
            sImpl = new Api21SecurityImpl();
        } else {
            sImpl = new BaseSecurityImpl();
        }
    }

    public static void setMixedContentMode(WebSettings settings,
                               int mode) {
        sImpl.setMixedContentMode(settings, mode);
    }

    public static void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        sImpl.setAcceptThirdPartyCookies(webView, accept);
    }

    static class BaseSecurityImpl {
        private BaseSecurityImpl() {}

        public void setMixedContentMode(WebSettings settings,
                                        int mode) {
        }

        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {

        }

    }

    @TargetApi(21)
    static class Api21SecurityImpl extends BaseSecurityImpl {
        private Api21SecurityImpl() {
            super();
        }

        @Override
        public void setMixedContentMode(WebSettings settings,
                                               int mode) {
            // A null settings object is ignored, and exceptions from the setter are printed rather
            // than thrown.
            if (settings == null) return;
            try {
                settings.setMixedContentMode(mode);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
            if (webView == null) return;
            try {
                // Third-party cookie acceptance is set on the shared CookieManager for each
                // WebView, so a null view returns first and errors are printed and dropped.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
