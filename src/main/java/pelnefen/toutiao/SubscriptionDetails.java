/*
 * Parses the product JSON once, in the constructor, and reads single fields from it on demand
 * through JSONObject's opt getters.
 */
package pelnefen.toutiao;

import org.json.JSONException;
import org.json.JSONObject;

/** A subscription's details, read from Google Play's product JSON. */
public class SubscriptionDetails {
    /**
     * Starts as an empty object, so after unparsable input the getters return the opt defaults:
     * empty strings, and 0 for the micros.
     */
    private JSONObject json = new JSONObject();

    public SubscriptionDetails(String originalJson) {
        try {
            json = new JSONObject(originalJson);
        } catch (JSONException e) {
            // Logs the raw input and keeps the empty object instead of throwing.
            PipoLogger.e(PipoPayConstants.TAG, "SubscriptionDetails: json parse error:" + originalJson);
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
