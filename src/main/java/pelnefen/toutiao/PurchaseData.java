/*
 * Wraps a billing SkuDetails and passes each getter straight through to it, so the values are read
 * from the wrapped object on every call and nothing is cached.
 */
package pelnefen.toutiao;

import com.android.billingclient.api.SkuDetails;

/** A product's details from Google Play (billing's SkuDetails). */
public class PurchaseData {
    private final SkuDetails skuDetails;

    public PurchaseData(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    /**
     * Package-private: only classes in this package get the raw SkuDetails, and others see the
     * pass-through getters.
     */
    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getSku() {
        return skuDetails.getSku();
    }

    public String getType() {
        return skuDetails.getType();
    }

    public String getPrice() {
        return skuDetails.getPrice();
    }

    /**
     * Price in micros: a price of 1.99 is 1990000.
     */
    public long getPriceAmountMicros() {
        return skuDetails.getPriceAmountMicros();
    }

    public String getPriceCurrencyCode() {
        return skuDetails.getPriceCurrencyCode();
    }

    public String getOriginalPrice() {
        return skuDetails.getOriginalPrice();
    }

    public long getOriginalPriceAmountMicros() {
        return skuDetails.getOriginalPriceAmountMicros();
    }

    public String getTitle() {
        return skuDetails.getTitle();
    }

    public String getDescription() {
        return skuDetails.getDescription();
    }

    public String getOriginalJson() {
        return skuDetails.getOriginalJson();
    }
}
