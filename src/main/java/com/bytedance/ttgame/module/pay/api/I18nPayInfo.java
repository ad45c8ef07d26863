package com.bytedance.ttgame.module.pay.api;

import android.text.TextUtils;

/**
 * A game server order for the international pay platform: the signed order (sign, timestamp,
 * merchant id, biz_content) and what was read out of it (order id, price in hundredths, product).
 */
public class I18nPayInfo extends PayInfo {
    /**
     * sign, timestamp, merchantId and bizContent are held exactly as set; nothing here checks or
     * recomputes them.
     */
    private String sign;
    private long timestamp;
    private String merchantId;
    private int goodType;
    private String bizContent;
    private String orderId;
    /**
     * Hundredths of the currency unit, for example 699 for 6.99.
     */
    private int price;
    private String productId;

    public String getSign() {
        return sign;
    }

    /**
     * Each setter returns this, so an order can be filled in one chain.
     */
    public I18nPayInfo setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public I18nPayInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public I18nPayInfo setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public int getGoodType() {
        return goodType;
    }

    public I18nPayInfo setGoodType(int goodType) {
        this.goodType = goodType;
        return this;
    }

    public String getBizContent() {
        return bizContent;
    }

    public I18nPayInfo setBizContent(String bizContent) {
        this.bizContent = bizContent;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public I18nPayInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public I18nPayInfo setPrice(int price) {
        this.price = price;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public I18nPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /** An order that names no order or product can't be paid here: it is blocked locally. */
    public boolean isLocalSharkBlock() {
        // TextUtils.isEmpty treats null and "" alike, so a missing id of either kind blocks.
        // Price, sign and merchant are not looked at.
        return TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId);
    }
}
