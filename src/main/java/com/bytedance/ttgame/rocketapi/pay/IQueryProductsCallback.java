package com.bytedance.ttgame.rocketapi.pay;

import java.util.List;

/** The store's products for the game's product ids, or the error. */
public interface IQueryProductsCallback {
    /**
     * The store's products for the requested ids, delivered in one list.
     */
    void onSuccess(List<RocketProductInfo> productInfos);

    void onFailed(int code, String message);
}
