package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;

/**
 * 创建订单
 */
public interface OrderCreator {
    /**
     * 创建订单
     */
    void createOrder(Context context, OrderParams orderParams, ICallback<OrderResult> callback);
}
