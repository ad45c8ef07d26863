package app.optional.rating;

import android.content.Context;

import org.json.JSONObject;

/** The host app's side of the praise dialog: who asks, where feedback goes, and its events. */
public interface PraiseDialogAppConfig {
    String getAppId();

    String getDeviceId();

    String getPackageName();

    /**
     * url is RatingManager's feedback URL, empty until setMarketConfig sets it.
     */
    void goToFeedback(Context context, String url);

    /** True when the app handled a phone without the market app itself. */
    boolean handleNoAppMarket();

    /**
     * False hands the app's own dialog the callback instead.
     */
    boolean needShowDefaultDialog();

    void onEvent(String event, JSONObject params);
}
