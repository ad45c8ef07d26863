/*
 * Maps the app's four text-size levels onto WebView text settings and forwards window UI options,
 * with the behaviour chosen once at class load by SDK level. From level 14 the text size becomes a
 * percentage zoom and UI options go to the window. Below level 14 the text size uses the
 * WebSettings.TextSize enum and UI options are dropped.
 */
package app.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UiCompat {

    /**
     * These are the text-size levels that setTextSize2 accepts, and any other value is treated as
     * normal.
     */
    public static final int TEXT_SIZE_SMALLER = 1;
    public static final int TEXT_SIZE_NORMAL = 2;
    public static final int TEXT_SIZE_LARGER = 3;
    public static final int TEXT_SIZE_LARGEST = 4;

    /**
     * These are the percent zoom values used from level 14, one per text-size level; for example,
     * TEXT_SIZE_LARGER gives 125.
     */
    private static final int ZOOM_NORMAL = 100;
    private static final int ZOOM_SMALLER = 75;
    private static final int ZOOM_LARGER = 125;
    private static final int ZOOM_LARGEST = 150;

    static BaseUiImpl sImpl;
    static {
        if (Build.VERSION.SDK_INT >= 14) {
            sImpl = new Api14Impl();
        } else {
            sImpl = new BaseUiImpl();
        }
    }

    /**
     * InlinedApi suppresses the lint warning for copying a constant from a newer API level into
     * this field.
     */
    @SuppressLint("InlinedApi")
    public static final int UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW =
            ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW;

    public static void setTextSize2(WebView webView, int textSize) {
        sImpl.setTextSize2(webView, textSize);
    }

    public static void setUiOptions(Window window, int uiOptions, int mask) {
        sImpl.setUiOptions(window, uiOptions, mask);
    }

    public static void setUiOptions(Window window, int uiOptions) {
        sImpl.setUiOptions(window, uiOptions);
    }


    static class BaseUiImpl {
        private BaseUiImpl() {}

        public void setTextSize2(WebView webView, int textSize) {
            // Starts at NORMAL, so an unknown textSize such as 0 or 5 leaves the normal size in
            // place.
            WebSettings.TextSize size = WebSettings.TextSize.NORMAL;
            if (textSize == TEXT_SIZE_LARGER) size = WebSettings.TextSize.LARGER;
            else if (textSize == TEXT_SIZE_SMALLER) size = WebSettings.TextSize.SMALLER;
            else if (textSize == TEXT_SIZE_LARGEST) size = WebSettings.TextSize.LARGEST;
            webView.getSettings().setTextSize(size);
        }

        public void setUiOptions(Window window, int uiOptions, int mask) {
            // Nothing.
        }

        public void setUiOptions(Window window, int uiOptions) {
            // Nothing.
        }

    }

    @TargetApi(14)
    static class Api14Impl extends BaseUiImpl {
        private Api14Impl() {
            super();
        }

        @Override
        public void setTextSize2(WebView webView, int textSize) {
            int zoom = ZOOM_NORMAL;
            // Example: TEXT_SIZE_SMALLER (1) sets zoom to 75, which is 75 percent of the default
            // text size, and an unknown value keeps 100.
            if (textSize == TEXT_SIZE_LARGER) zoom = ZOOM_LARGER;
            else if (textSize == TEXT_SIZE_SMALLER) zoom = ZOOM_SMALLER;
            else if (textSize == TEXT_SIZE_LARGEST) zoom = ZOOM_LARGEST;
            webView.getSettings().setTextZoom(zoom);
        }

        @Override
        public void setUiOptions(Window window, int uiOptions, int mask) {
            window.setUiOptions(uiOptions, mask);
        }

        @Override
        public void setUiOptions(Window window, int uiOptions) {
            window.setUiOptions(uiOptions);
        }
    }

}
