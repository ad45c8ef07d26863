/*
 * An immutable holder: all four fields are final, set once by the constructor, and read only
 * through getters.
 */
package com.bytedance.ttgame.rocketapi.pay;

/** A product's store price: the display price, its currency and the amount in micros. */
public class RocketProductInfo {
    private final String productId;
    private final String price;
    private final String currency;
    /**
     * Micros are millionths of a currency unit, so 1990000 stands for 1.99; the display price is
     * kept as a separate string.
     */
    private final long priceAmountMicros;

    public RocketProductInfo(String productId, String price, String currency, long priceAmountMicros) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
