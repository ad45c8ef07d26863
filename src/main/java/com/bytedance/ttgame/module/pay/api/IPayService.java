/*
 * Declares the payment service contract, registered as an IService: init with a PayConfig, then
 * pay, plus optional product queries and pre-registration award operations. Every method other
 * than init and pay has an empty default body. An implementation that does not override one of
 * them silently does nothing and never invokes the callback.
 */
package com.bytedance.ttgame.module.pay.api;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.List;

public interface IPayService extends IService {

    /**
     * A shared log tag that PayService uses for its Timber messages.
     */
    String TAG = "{PayService}";

    /**
     * 设置支付配置
     *
     * @param payConfig 支付配置
     */
    void init(Context context, PayConfig payConfig);

    /**
     * Pay
     *
     * @param context  上下文
     * @param payInfo  支付信息
     * @param callback 回调函数
     */
    void pay(Context context, PayInfo payInfo, ICallback<PayResult> callback);

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void queryProductDetails(List<String> products, @Nullable ICallback<ProductList> callback) {
        return;
    }

    default void querySubscriptionDetails(List<String> products, @Nullable ICallback<ProductList> callback) {
        return;
    }

    default void setExtraPayCallback(ICallback<PayResult> callback){
        return;
    }

    default void queryPreregisterAwards(PayCallback<List<String>> callback){
        return;
    }

    default void receivePreregisterAwards(I18nPayInfo payInfo, ICallback<PayResult> callback){
        return;
    }
}
