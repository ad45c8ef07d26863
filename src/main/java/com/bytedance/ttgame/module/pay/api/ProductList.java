package com.bytedance.ttgame.module.pay.api;

import java.util.List;

/** The store's answer to a product query: the products found, or the error code and message. */
public class ProductList {
    /**
     * All three are kept as passed. The list is not copied, so the caller's later changes show
     * through, and it may be null.
     */
    private final int code;
    private final String message;
    private final List<ProductInfo> productInfoList;

    public ProductList(int code, String message, List<ProductInfo> productInfoList) {
        this.code = code;
        this.message = message;
        this.productInfoList = productInfoList;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
