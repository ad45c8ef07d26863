package app.main;

import android.content.Context;

import org.json.JSONObject;

/** The app's side of the share SDK: its ids, extra settings and how it opens a page. */
public interface ShareAppDepend {
    String getAppId();

    String getDeviceId();

    JSONObject getExtraConfig();

    /**
     * The app decides how the page is opened; the SDK only names it.
     */
    void openPage(Context context, String page);
}
