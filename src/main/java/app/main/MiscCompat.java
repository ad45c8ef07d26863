/*
 * Routes WebView, WebSettings and Location calls through a strategy object chosen once at class
 * load. Level 17 and up get the Api17Impl subclass, and lower levels get the base class. The base
 * class supplies the fallbacks: it returns null for the default user agent and ignores the
 * media-gesture setting. Both classes read location time and WebView scale the same way.
 */
package app.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MiscCompat {

    static final boolean ENABLED = false;
    private static final long NANOS_PER_MILLI = 1000000;

    private static BaseMiscImpl sImpl;
    static {
        if (Build.VERSION.SDK_INT >= 17) {
            sImpl = new Api17Impl();
        } else {
            sImpl = new BaseMiscImpl();
        }
    }

    public static long getLocationTime(Location location) {
        return sImpl.getLocationTime(location);
    }

    public static void setMediaPlaybackRequiresUserGesture(WebSettings settings,
                                                             boolean requires) {
        sImpl.setMediaPlaybackRequiresUserGesture(settings, requires);
    }

    public static float getScale(WebView webView) {
        return sImpl.getScale(webView);
    }

    public static String getDefaultUserAgent(Context context){
        return sImpl.getDefaultUserAgent(context);
    }


    static class BaseMiscImpl {
        private BaseMiscImpl() {}

        public String getDefaultUserAgent(Context context) {
            // Null tells the caller that no default user agent is available below level 17.
            return null;
        }
        public void setMediaPlaybackRequiresUserGesture(WebSettings settings,
                                                               boolean requires) {
            // Not supported.
        }

        public long getLocationTime(Location location) {
            return location.getTime();
        }

        public float getScale(WebView webView) {
            // A null view or a failing getScale call both yield the neutral scale 1.0 rather than
            // an error.
            if (webView == null) {
                return 1.0F;
            }
            try {
               return webView.getScale();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return 1.0F;
        }
    }


    @TargetApi(17)
    static class Api17Impl extends BaseMiscImpl {
        private Api17Impl() {
            super();
        }

        @Override
        public String getDefaultUserAgent(Context context) {
            try {
                // Catching Throwable covers both runtime failures and a missing method, and each
                // of them ends in a null result.
                return WebSettings.getDefaultUserAgent(context);
            }catch (Throwable th) {
                th.printStackTrace();
            }
            return null;
        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(WebSettings settings,
                                                               boolean requires) {
            try {
                // Failures are printed and ignored, leaving the setting at whatever value it had
                // before.
                settings.setMediaPlaybackRequiresUserGesture(requires);
            }catch (Throwable th) {
                th.printStackTrace();
            }
        }

        @Override
        public long getLocationTime(Location location) {
            return location.getTime();
        }

        @Override
        public float getScale(WebView webView) {
            // Uses the same null and failure handling as the base class: every path without a
            // readable scale returns 1.0.
            if (webView == null) {
                return 1.0F;
            }
            try {
                return webView.getScale();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return 1.0F;
        }
    }

}
