/*
 * Process-wide store for the praise dialog. init sets the config and the application,
 * setMarketConfig sets the market package and feedback URL from JSON, and PraiseDialogController
 * reads them.
 */
package app.optional.rating;

import android.app.Application;

import org.json.JSONObject;

/** The praise dialog library's setup: the app's config and the market (MarketInfo's JSON). */
public class RatingManager {
    private static final RatingManager INSTANCE = new RatingManager();
    private PraiseDialogConfig config;
    private Application application;
    private String marketPackage = "";
    private String feedbackUrl = "";

    public static RatingManager getInstance() {
        return INSTANCE;
    }

    public void init(PraiseDialogConfig config, Application application) {
        this.config = config;
        this.application = application;
    }

    public void setMarketConfig(JSONObject market) {
        // optString gives "" for a missing key, so the market intent then targets no specific app.
        // A null market throws a NullPointerException.
        marketPackage = market.optString("marketPackage");
        feedbackUrl = market.optString("feedbackUrl");
    }

    public PraiseDialogConfig getConfig() {
        return config;
    }

    public Application getApplication() {
        return application;
    }

    public String getMarketPackage() {
        return marketPackage;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }
}
