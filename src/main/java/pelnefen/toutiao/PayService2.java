/*
 * Connects the game SDK's pay calls to the pay platform's state chains and to the Consumer that
 * talks to Google Play billing. pay, receivePreregisterAwards and setOnExtraPayCallback build a
 * PayContext and give PayManager a fixed list of states. The states report through the
 * BillingCallbackDispatcher, which calls back into this class as its PayCallback, and the callback
 * methods below turn each PipoResult into the caller's PayResult or ProductList.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.module.pay.PayHttpClient;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * The pay platform on Google Play billing. A pay runs CreateOrder, PerformPay, UploadToken,
 * QueryOrder beside Consume; a pre-registration reward runs the Preregister states; a purchase
 * left unfinished (not consumed, or its order query not ended) runs the Extra states once an
 * extra callback is set. Results come back through the dispatcher on the main thread, with the
 * pay service's codes.
 */
public class PayService2 implements PayCallback {
    /**
     * Retry limit given to both the pay flow's and the extra flow's order query states.
     */
    private static final int QUERY_ORDER_MAX_RETRY = 3;

    private final AppExecutors executors = AppExecutors.getInstance();
    private final BillingCallbackDispatcher dispatcher;
    private final Consumer consumer;
    private final PayManager payManager;
    /**
     * Pay callbacks by order id: pay and receivePreregisterAwards add one and onPayCallback
     * removes it, so each gets at most one result, and a second request with the same order id
     * replaces the first one's callback.
     */
    private final Map<String, ICallback<PayResult>> payCallbacks = new HashMap<>();
    /**
     * Product and subscription query callbacks wait in arrival order; each result goes to the
     * oldest one waiting.
     */
    private final Queue<ICallback<ProductList>> productCallbacks = new ArrayDeque<>();
    private final Queue<ICallback<ProductList>> subscriptionCallbacks = new ArrayDeque<>();
    /**
     * Set by setOnExtraPayCallback; while it is null, results of the extra flows are dropped.
     */
    private ICallback<PayResult> extraPayCallback;
    /**
     * Only the latest preregister query's callback is kept; onPreregisterRewardsCallback clears it
     * after one result.
     */
    private com.bytedance.ttgame.module.pay.api.PayCallback<List<String>> preregisterQueryCallback;

    public PayService2(Context context, PayConfig payConfig) {
        String host = ChannelConstants.GSDK_SERVER_URL;
        // Drops one trailing slash from the server host: "a/" becomes "a", while "a//" only
        // becomes "a/".
        ApiConfig.HOST = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        HttpFacade.setPipoHttpClient(new PayHttpClient());
        HttpFacade.setDeviceId(AppLogContext.getInstance().getServerDeviceId());
        // The dispatcher gets this object as its PayCallback, which is how state results reach the
        // callback methods below.
        dispatcher = new BillingCallbackDispatcher(this, executors);
        consumer = new Consumer(context);
        payManager = new PayManager(context);
    }

    /**
     * A missing unique id becomes "", so the requests and contexts built here never get a null
     * user id.
     */
    private static String userId() {
        String userId = GameSdkConfig.getsUniqueIdLast();
        return userId == null ? "" : userId;
    }

    /**
     * Base request for every flow: merchant, current user, server device id and subscription flag;
     * the overload below adds the game server's sign, timestamp and biz content.
     */
    private static PayRequest newRequest(String merchantId, boolean subscription) {
        return new PayRequest().setMerchantId(merchantId).setMerchantUserId(userId())
                .setDeviceId(AppLogContext.getInstance().getServerDeviceId()).setSubscription(subscription);
    }

    private static PayRequest newRequest(I18nPayInfo payInfo) {
        // A goods type of ProductItem.SUBSCRIPTION marks the request as a subscription.
        return newRequest(payInfo.getMerchantId(), payInfo.getGoodType() == ProductItem.SUBSCRIPTION)
                .setSign(payInfo.getSign()).setTimestamp(payInfo.getTimestamp()).setBizContent(payInfo.getBizContent());
    }

    /** One pay at a time: a second one while a pay runs fails at once with 208. */
    public void pay(Activity activity, I18nPayInfo payInfo, ICallback<PayResult> callback) {
        // The check reads PayManager's user pay slot, which startUserPay fills and
        // onPayRequestFinished clears, so extra and preregister requests do not block a pay.
        if (payManager.isUserPaying()) {
            PayResult result = new PayResult(PipoResult.PayResultCodes.PAY_RESULT_UNFINISH_PAY_ERROR,
                    "a pay is running, try again when it ends");
            result.setOrderId(payInfo.getOrderId());
            result.setProductId(payInfo.getProductId());
            callback.onFailed(result);
            return;
        }
        PayContext payContext = new PayContext(newRequest(payInfo), payInfo.getProductId(), payInfo.getOrderId(), userId());
        // The callback is stored before the chain starts, so a result that comes back quickly
        // still finds it.
        synchronized (payCallbacks) {
            payCallbacks.put(payInfo.getOrderId(), callback);
        }
        // startUserPay marks this pay as the user's and starts CreateOrder; QueryOrderPayState
        // starts Consume itself without waiting for the query's answer.
        payManager.startUserPay(payContext, Arrays.asList(
                new CreateOrderPayState(payManager, executors, dispatcher, null),
                new PerformPayState(activity, payManager, consumer, executors, dispatcher, null),
                new UploadTokenPayState(payManager, executors, dispatcher, null),
                new QueryOrderPayState(payManager, executors, dispatcher, null, QUERY_ORDER_MAX_RETRY),
                new ConsumePayState(payManager, consumer, executors, dispatcher, null)));
    }

    public void queryProductDetails(List<String> products, ICallback<ProductList> callback) {
        // Queued before the billing query starts, so onQueryCallback finds it however fast the
        // result comes.
        synchronized (productCallbacks) {
            productCallbacks.add(callback);
        }
        consumer.querySkuDetails(products, false, (status, details) -> {
            // Result code 0 is billing's OK; any other code is reported as a Google error with the
            // billing code as the detail, along with whatever details came back.
            if (status.getResultCode() == 0) {
                dispatcher.notifyQueryProductDetailsSuccess(PurchaseMapper.transform(details));
            } else {
                dispatcher.notifyQueryProductDetailsFailed(PipoResult.QueryResultCodes.QUERY_RESULT_GOOGLE_ERROR,
                        status.getResultCode(), PurchaseMapper.transform(details), status.getResultMessage());
            }
        });
    }

    public void querySubscriptionDetails(List<String> products, ICallback<ProductList> callback) {
        synchronized (subscriptionCallbacks) {
            subscriptionCallbacks.add(callback);
        }
        // true selects subscription products; the rest mirrors queryProductDetails with its own
        // queue.
        consumer.querySkuDetails(products, true, (status, details) -> {
            if (status.getResultCode() == 0) {
                dispatcher.notifyQuerySubscriptionDetailsSuccess(PurchaseMapper.transformSubscription(details));
            } else {
                dispatcher.notifyQuerySubscriptionDetailsFailed(PipoResult.QueryResultCodes.QUERY_RESULT_GOOGLE_ERROR,
                        status.getResultCode(), status.getResultMessage(), PurchaseMapper.transformSubscription(details));
            }
        });
    }

    /** Sets where unfinished purchases report, and picks them up. */
    public void setOnExtraPayCallback(ICallback<PayResult> callback) {
        extraPayCallback = callback;
        // A null callback clears the extra callback and skips the pickup, so no extra flow starts.
        if (callback == null) {
            return;
        }
        consumer.queryPurchases(false, (status, purchases) -> {
            Set<String> orders = new HashSet<>();
            for (AccountItem purchase : purchases) {
                String orderId = PayloadGenerator.orderIdOf(purchase);
                // Skipped: purchases with no order id (the rewards the preregister flow handles),
                // purchases not in the PURCHASED state, and orders that already have a running
                // request.
                if (TextUtils.isEmpty(orderId) || purchase.getPurchaseState() != AccountItem.PurchaseState.PURCHASED
                        || payManager.isRunning(orderId)) {
                    continue;
                }
                // Orders picked up from purchases are remembered so the stored queries below do
                // not start a second request for them.
                orders.add(orderId);
                // The merchant comes from the purchase's payload and the user is whoever is logged
                // in now; subscription is always false here.
                PayContext payContext = new PayContext(newRequest(PayloadGenerator.merchantIdOf(purchase), false),
                        purchase.getSku(), orderId, userId()).setPurchase(purchase);
                // The unfinished purchase runs upload, query and consume again as an extra flow,
                // with no CreateOrder or PerformPay since the purchase exists already.
                payManager.start(payContext, Arrays.asList(
                        new ExtraUploadTokenPayState(payManager, executors, dispatcher, null),
                        new ExtraQueryOrderPayState(payManager, executors, dispatcher, null, QUERY_ORDER_MAX_RETRY),
                        new ConsumePayState(payManager, consumer, executors, dispatcher, null)));
            }
            for (QueryOrderParams params : QueryOrderParams.getQueryOrderParams(payManager.getContext())) {
                if (orders.contains(params.orderId) || payManager.isRunning(params.orderId)) {
                    continue;
                }
                // Its purchase is consumed already: only the order query is left.
                PayContext payContext = new PayContext(newRequest(params.merchantId, params.subscription),
                        params.productId, params.orderId, params.userId);
                // Marked consumed so that PayContext's isSuccess holds as soon as the query
                // succeeds.
                payContext.setConsumed();
                payManager.start(payContext, Arrays.asList(
                        new ExtraQueryOrderPayState(payManager, executors, dispatcher, null, QUERY_ORDER_MAX_RETRY)));
            }
        });
    }

    /** The products of the rewards the user owns: purchases tied to no order. */
    public void queryPreregisterAwards(com.bytedance.ttgame.module.pay.api.PayCallback<List<String>> callback) {
        preregisterQueryCallback = callback;
        consumer.queryPurchases(false, (status, purchases) -> {
            List<String> productIds = new ArrayList<>();
            for (AccountItem purchase : rewards(purchases)) {
                productIds.add(purchase.getSku());
            }
            // Billing code 0 becomes a success; any other becomes a Google error carrying
            // billing's code and message.
            PipoResult result = status.getResultCode() == 0 ? new PipoResult(0, 0, "query preregister awards success.")
                    : new PipoResult(PipoResult.QueryResultCodes.QUERY_RESULT_GOOGLE_ERROR, status.getResultCode(),
                    status.getResultMessage());
            dispatcher.notifyPreregisterRewardsCallback(result, productIds);
        });
    }

    /**
     * A reward is a purchased item whose payload holds no order id; pending items are left out.
     */
    private static List<AccountItem> rewards(List<AccountItem> purchases) {
        List<AccountItem> rewards = new ArrayList<>();
        for (AccountItem purchase : purchases) {
            if (TextUtils.isEmpty(PayloadGenerator.orderIdOf(purchase))
                    && purchase.getPurchaseState() == AccountItem.PurchaseState.PURCHASED) {
                rewards.add(purchase);
            }
        }
        return rewards;
    }

    /** Claims the reward of the order's product for the game server's order. */
    public void receivePreregisterAwards(I18nPayInfo payInfo, ICallback<PayResult> callback) {
        consumer.queryPurchases(false, (status, purchases) -> {
            AccountItem reward = null;
            // There is no break, so when several rewards share the product id the last one listed
            // is used.
            for (AccountItem purchase : rewards(purchases)) {
                if (purchase.getSku().equals(payInfo.getProductId())) {
                    reward = purchase;
                }
            }
            if (reward == null) {
                PayResult result = new PayResult(PipoResult.PayResultCodes.PAY_RESULT_GOOGLE_ERROR,
                        "no preregister award for " + payInfo.getProductId() + ", billing code " + status.getResultCode());
                result.setOrderId(payInfo.getOrderId());
                result.setProductId(payInfo.getProductId());
                callback.onFailed(result);
                return;
            }
            // Registered only once a reward is found; the not-found case above answers the
            // callback directly.
            synchronized (payCallbacks) {
                payCallbacks.put(payInfo.getOrderId(), callback);
            }
            PayContext payContext = new PayContext(newRequest(payInfo), payInfo.getProductId(), payInfo.getOrderId(),
                    userId()).setPurchase(reward);
            // The preregister chain starts at its own CreateOrder with the reward already set as
            // the context's purchase.
            payManager.start(payContext, Arrays.asList(
                    new PreregisterCreateOrderPayState(payManager, executors, dispatcher),
                    new PreregisterUploadTokenPayState(payManager, executors, dispatcher),
                    new PreregisterQueryOrderPayState(payManager, executors, dispatcher),
                    new PreregisterConsumePayState(payManager, consumer, executors, dispatcher)));
        });
    }

    public void release() {
        dispatcher.release();
        consumer.release();
    }

    /** The pay platform's result in the pay service's code table (its 204 is the query, its 205 the upload). */
    private static PayResult toPayResult(PipoResult result, PipoPayInfo payInfo) {
        // Only the query and upload codes are renumbered; every other code, 0 included, passes
        // through unchanged.
        int code = result.getCode();
        if (code == PipoResult.PayResultCodes.PAY_RESULT_QUERY_ORDER_ERROR) {
            code = PayResult.PAY_RESULT_QUERY_ORDER_ERROR;
        } else if (code == PipoResult.PayResultCodes.PAY_RESULT_UPLOAD_TOKEN_ERROR) {
            code = PayResult.PAY_RESULT_UPLOAD_TOKEN_ERROR;
        }
        PayResult payResult = new PayResult(code, result.getMessage());
        payResult.setDetailCode(result.getDetailCode());
        payResult.setOrderId(payInfo.getOrderId());
        payResult.setProductId(payInfo.getProductId());
        return payResult;
    }

    /**
     * A null callback drops the result; isSuccess picks onSuccess or onFailed, and both get the
     * same mapped PayResult.
     */
    private static void deliver(ICallback<PayResult> callback, PipoResult result, PipoPayInfo payInfo) {
        if (callback == null) {
            return;
        }
        if (result.isSuccess()) {
            callback.onSuccess(toPayResult(result, payInfo));
        } else {
            callback.onFailed(toPayResult(result, payInfo));
        }
    }

    @Override
    public void onPayCallback(PipoResult result, PipoPayInfo payInfo) {
        // Removing the callback under the lock means a second result for the same order finds
        // nothing and is dropped.
        ICallback<PayResult> callback;
        synchronized (payCallbacks) {
            callback = payCallbacks.remove(payInfo.getOrderId());
        }
        deliver(callback, result, payInfo);
    }

    @Override
    public void onExtraPayCallback(PipoResult result, PipoPayInfo payInfo) {
        // Extra results do not touch the pay callback map and can arrive many times, one per
        // picked-up order.
        deliver(extraPayCallback, result, payInfo);
    }

    private static ProductList toProductList(PipoResult result, List<ProductInfo> products) {
        return new ProductList(result.getCode(), result.getMessage(), products);
    }

    @Override
    public void onQueryCallback(PipoResult result, List<ProductDetails> productDetails) {
        // The oldest queued product callback takes this result; with none queued the result is
        // dropped after mapping.
        ICallback<ProductList> callback;
        synchronized (productCallbacks) {
            callback = productCallbacks.poll();
        }
        List<ProductInfo> products = new ArrayList<>();
        for (ProductDetails details : productDetails) {
            products.add(new ProductInfo(details.getProductId(), details.getPrice(), details.getPriceCurrencyCode(),
                    details.getPriceAmountMicros()));
        }
        deliverProducts(callback, result, products);
    }

    @Override
    public void onQuerySubscriptionCallback(PipoResult result, List<SubscriptionDetails> subscriptionDetails) {
        ICallback<ProductList> callback;
        synchronized (subscriptionCallbacks) {
            callback = subscriptionCallbacks.poll();
        }
        List<ProductInfo> products = new ArrayList<>();
        for (SubscriptionDetails details : subscriptionDetails) {
            products.add(new ProductInfo(details.getProductId(), details.getPrice(), details.getPriceCurrencyCode(),
                    details.getPriceAmountMicros()));
        }
        deliverProducts(callback, result, products);
    }

    private static void deliverProducts(ICallback<ProductList> callback, PipoResult result, List<ProductInfo> products) {
        if (callback == null) {
            return;
        }
        if (result.isSuccess()) {
            callback.onSuccess(toProductList(result, products));
        } else {
            callback.onFailed(toProductList(result, products));
        }
    }

    @Override
    public void onPreregisterRewardsCallback(PipoResult result, List<String> productIds) {
        // The field is cleared before calling out, so each query gets one answer and a callback
        // set during the call is kept.
        com.bytedance.ttgame.module.pay.api.PayCallback<List<String>> callback = preregisterQueryCallback;
        preregisterQueryCallback = null;
        if (callback == null) {
            return;
        }
        if (result.isSuccess()) {
            callback.onSuccess(productIds);
        } else {
            // On failure the product ids are not passed on, only the code and message.
            callback.onFailed(result.getCode(), result.getMessage());
        }
    }
}
