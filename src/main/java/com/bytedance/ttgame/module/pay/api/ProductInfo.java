/*
 * An immutable holder of one store product's price, set once through the constructor and read
 * through getters.
 */
package com.bytedance.ttgame.module.pay.api;

/** A product's store price: the display price, its currency and the amount in micros. */
public class ProductInfo {
    private String productId;
    private String price;
    private String currency;
    /**
     * The price in millionths of the currency unit, so 4990000 means 4.99.
     */
    private long priceAmountMicros;

    public ProductInfo(String productId, String price, String currency, long priceAmountMicros) {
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
