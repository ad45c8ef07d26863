package app.optional.rating;

/** The app market that praise opens and the feedback page; handed to RatingManager as JSON. */
public class MarketInfo {
    /**
     * The JSON keys setMarketConfig reads match these names: marketPackage and feedbackUrl.
     */
    private final String marketPackage;
    private final String feedbackUrl;
    private final int type;

    public MarketInfo(String marketPackage, String feedbackUrl, int type) {
        this.marketPackage = marketPackage;
        this.feedbackUrl = feedbackUrl;
        this.type = type;
    }
}
