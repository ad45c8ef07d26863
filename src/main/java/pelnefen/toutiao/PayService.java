/*
 * Runs in-app purchases through the game SDK's IPayService: pay() asks RetrofitOrderCreator for a
 * server order, OrderCallback turns the answer into I18nPayInfo and starts the SDK payment, and
 * the payment result reaches the caller's callback as a RocketPayResult.
 * receivePreregisterAwards() follows the same path for preregistration awards, using
 * PreregisterOrderCallback and payPreregister(). fetchProducts() fills productInfoMap with SDK
 * product details, which the order and reporting steps read for the actual price and currency. The
 * requesting flag and mContext are shared state: pay() sets them, and they are cleared when the
 * order callback finishes or by release(). queryGoodsWithActivity() and queryProductDetails() are
 * separate lookups that hand results to their own callbacks.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayCallback;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.ProductInfo;
import com.bytedance.ttgame.module.pay.api.ProductList;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo;

import app.main.GoodsQueryClient;
import app.main.OrderParams;
import app.main.OrderResult;
import app.main.PayTracker;
import app.main.PurchaseLogger;
import app.main.RetrofitOrderCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PayService {

    public static final String TAG = "{PayService}";
    /**
     * Cache of SDK product details keyed by product id, filled by both detail queries in
     * queryDetails; a later put for the same id replaces the earlier entry. A missing entry means
     * the order goes out without the actual price fields and the success report uses 0 and an
     * empty currency.
     */
    private Map<String, ProductInfo> productInfoMap = new HashMap<>();
    /**
     * Context for the SDK pay call; pay() sets it, OrderCallback.startPay reads it, and it is set
     * to null once the order callback finishes.
     */
    private Context mContext;
    /**
     * True from the moment pay() accepts a request until the order callback handles a response or
     * error, or release() runs; while it is true, further pay() calls are dropped. It is volatile
     * so that a write made on a callback thread is seen by the next pay() call.
     */
    private volatile boolean requesting;
    /**
     * Helper clients kept so release() can release them; pay() and fetchProducts() release the
     * previous instance before replacing it.
     */
    private RetrofitOrderCreator orderCreator;
    private ProductsFetcher productFetcher;
    private GoodsQueryClient goodsQuery;
    /**
     * Uptime in milliseconds at which the latest SDK payment started; both payment paths subtract
     * it to record a duration on the pay info.
     */
    private long mStartTime;

    /**
     * Rebuilds the product cache: it releases any earlier fetcher, asks a new one for the product
     * list, sorts the products into in-app and subscription lists and passes both to queryDetails.
     * A failure or an empty list leaves productInfoMap as it was.
     */
    public void fetchProducts() {
        if (productFetcher != null) {
            productFetcher.release();
        }
        productFetcher = new ProductsFetcher();

        productFetcher.fetchProducts(new ICallback<QueryGoodsResponse>() {
            @Override
            public void onSuccess(@Nullable QueryGoodsResponse queryGoodsResponse) {
                if (queryGoodsResponse == null || queryGoodsResponse.products == null || queryGoodsResponse.products.isEmpty())
                    return;
                final ArrayList<ProductItem> iapList = new ArrayList<>();
                final ArrayList<ProductItem> subsList = new ArrayList<>();
                for (ProductItem product : queryGoodsResponse.products) {
                    // Items whose goods type equals ProductItem.SUBSCRIPTION go to the
                    // subscription query; every other type is treated as an in-app product.
                    if (product.isSubscription()) {
                        subsList.add(product);
                    } else {
                        iapList.add(product);
                    }
                }
                queryDetails(iapList, subsList);

            }

            @Override
            public void onFailed(@Nullable QueryGoodsResponse object) {

            }

        });
    }

    /**
     * Turns both lists into product-id lists, skipping null items, and issues two separate SDK
     * queries, one for in-app products and one for subscriptions. Both successful results land in
     * the same productInfoMap, so an id returned by both keeps whichever result is stored last. A
     * failed or empty result adds nothing.
     */
    private void queryDetails(List<ProductItem> iapList, ArrayList<ProductItem> subsList) {

        ArrayList<String> iapStrList = new ArrayList<>(iapList.size());
        ArrayList<String> subsStrList = new ArrayList<>(iapList.size());
        for (ProductItem product : iapList) {
            if (product == null) continue;
            iapStrList.add(product.getProductId());
        }
        for (ProductItem product : subsList) {
            if (product == null) continue;
            subsStrList.add(product.getProductId());
        }
        IPayService payService = SdkEngine.getInstance().getComponent(IPayService.class);
        payService.queryProductDetails(iapStrList, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList productListResult) {
                if (productListResult == null || productListResult.getProductInfoList() == null || productListResult.getProductInfoList().isEmpty()) {
                    return;
                }

                for (ProductInfo product : productListResult.getProductInfoList()) {
                    if (product == null) continue;
                    productInfoMap.put(product.getProductId(), product);

                }
            }

            @Override
            public void onFailed(@Nullable ProductList productListResult) {

            }

        });

        payService.querySubscriptionDetails(subsStrList, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList productListResult) {
                if (productListResult == null || productListResult.getProductInfoList() == null || productListResult.getProductInfoList().isEmpty()) {
                    return;
                }

                for (ProductInfo product : productListResult.getProductInfoList()) {
                    if (product == null) continue;
                    productInfoMap.put(product.getProductId(), product);

                }
            }

            @Override
            public void onFailed(@Nullable ProductList productListResult) {

            }

        });


    }

    /**
     * Handles the server's create-order answer: on success it converts the order into SDK pay info
     * and starts payment, and on failure it reports and notifies the caller. startPay and
     * notifyFailure are the hooks that PreregisterOrderCallback overrides to redirect the same
     * flow.
     */
    class OrderCallback implements ICallback<OrderResult> {

        /**
         * Tracker whose timer is started just before the order request; reportSuccess or
         * reportError records the outcome.
         */
        private PayTracker payTracker;
        /**
         * The caller's pay info; its amount is overwritten with the converted price before payment
         * starts.
         */
        private RocketPayInfo payInfo;

        @Override
        public void onSuccess(@Nullable OrderResult orderResult) {
            handleOrderResponse(orderResult);
        }

        @Override
        public void onFailed(@Nullable OrderResult orderResult) {
            handleOrderError(orderResult);
        }

        public OrderCallback(PayTracker payTracker, RocketPayInfo payInfo) {
            this.payTracker = payTracker;
            this.payInfo = payInfo;
        }

        public void handleOrderResponse(@Nullable OrderResult orderResponse) {

            // A success callback with no body is treated as an error with code -1, so the caller
            // still receives a failure.
            if (orderResponse == null) {
                handleOrderError(new OrderResult().setCode(-1).setMsg("success, but OrderResponse is null"));
                return;
            }
            // Builds SDK pay info from the order data and the original request. A null result, or
            // one where isLocalSharkBlock() is true, becomes error -40001 and takes the error path
            // instead of paying.
            I18nPayInfo i18nPayInfo = PayInfoConverter.transfrom(orderResponse.data, payInfo);
            if (i18nPayInfo == null || i18nPayInfo.isLocalSharkBlock()) {
                String errorMsg = "shark local blocking";
                int errorCode = -40001;
                OrderResult orderResult = new OrderResult().setCode(errorCode).setMsg(errorMsg);
                Timber.tag(TAG).e(errorMsg);

                handleOrderError(orderResult);
                return;
            }

            // Reports and logs the order before payment, then copies the converted price into
            // payInfo so that reportPayStart and the later reports log that amount.
            payTracker.reportSuccess();
            logOrder(i18nPayInfo);

            payInfo.setAmount(i18nPayInfo.getPrice());

            // startPay reads mContext, so it must run before the field is cleared below; clearing
            // requesting afterwards lets the next pay() call through.
            startPay(payInfo, i18nPayInfo);

            mContext = null;
            requesting = false;
        }

        protected void startPay(RocketPayInfo payInfo, I18nPayInfo i18nPayInfo) {
            payWithI18nInfo(mContext, payInfo, i18nPayInfo);
        }

        /**
         * Logs the new order id together with the request; a JSON error is only logged and does
         * not stop payment.
         */
        private void logOrder(I18nPayInfo i18nPayInfo) {
            try {
                JSONObject bodyObject = new JSONObject();
                bodyObject.put("order_id", i18nPayInfo.getOrderId());
                PurchaseLogger.logCreateOrder(payInfo, bodyObject);

            } catch (JSONException e) {
                Timber.tag(TAG).e(e.getLocalizedMessage());
            }
        }

        /**
         * Common failure path. A null result becomes code -2 with message Unknown, the tracker
         * records the error, and the caller is told through notifyFailure. The shared state is
         * then cleared so pay() accepts new requests, and the failure is logged with the code as a
         * string, e.g. -40001 is sent as "-40001".
         */
        public void handleOrderError(@Nullable OrderResult orderResponse) {
            int errorCode = orderResponse == null ? -2 : orderResponse.code;
            String errorMsg = orderResponse == null ? "Unknown" : orderResponse.msg;
            RocketPayResult payResult = RocketPayResult.newRocketErrorPayResult(errorCode, errorMsg);
            payTracker.reportError(errorCode, errorMsg);
            notifyFailure(payResult);

            mContext = null;
            requesting = false;

            JSONObject bodyObject = new JSONObject();
            try {
                bodyObject.put("error_code", String.valueOf(errorCode));
                bodyObject.put("error_msg", errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PurchaseLogger.logCreateOrderFail(payInfo, bodyObject);
        }

        /**
         * Copies the payCallback field into a local before the null check, so the value checked is
         * the one called even if release() clears the field meanwhile.
         */
        protected void notifyFailure(RocketPayResult payResult) {
            IPayCallback<RocketPayResult> payCallback = PayService.this.payCallback;
            if (payCallback != null) {
                payCallback.onFailed(payResult);
            }
        }

    }

    /**
     * Entry point for a purchase. The request is logged first, even when it is then dropped
     * because another order is in progress; in that case the new callback is not stored and is not
     * called. Otherwise it releases any previous order creator, builds order params, adds the
     * cached actual price and currency when known, starts a tracker and sends the order, and
     * OrderCallback takes over from there.
     */
    public void pay(Activity context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        logPayRequest(payInfo);

        if (requesting) {
            Timber.tag(TAG).i("current is requesting create order, ignore current request..");
            return;
        }
        requesting = true;

        this.mContext = context;
        payCallback = callback;


        if (orderCreator != null) {
            orderCreator.release();
        }

        PurchaseLogger.logStartCreateOrder(payInfo);

        orderCreator = new RetrofitOrderCreator();
        OrderParams orderParams = new OrderParams("bsdkintl", payInfo);
        // The actual price is the cached price micros divided by 10000 with integer truncation,
        // e.g. 4990000 gives 499 and 4999999 also gives 499. On a cache miss the order is sent
        // without these fields, and fetchProducts() refreshes the cache for later requests.
        ProductInfo productInfo = productInfoMap.get(payInfo.getProductId());
        if (productInfo != null) {
            Timber.tag(TAG).i("ProductInfo is not null");
            orderParams.setActuallyPay(productInfo.getPriceAmountMicros() / 10000L);
            orderParams.setActuallyCurrency(productInfo.getCurrency());
        } else {
            Timber.tag(TAG).e("ProductInfo is null");
            fetchProducts();
        }

        PayTracker payTracker = new PayTracker(orderParams.getProductId(), orderParams.getSdkOpenId());
        payTracker.startTimer();
        orderCreator.createOrder(context, orderParams, new OrderCallback(payTracker, payInfo));
        // Asks the secure service to report immediately under the tag pay, once the order request
        // has been handed off.
        Rocket.getInstance().getComponent(ISecureService.class).reportNow("pay");

    }

    /**
     * Starts the SDK payment for a converted order. It logs the start, stamps mStartTime, begins
     * the payment monitor and looks up cached product details for the success report, then calls
     * IPayService.pay. Both callbacks record the elapsed time on payInfo and forward a
     * RocketPayResult to the current payCallback.
     */
    private void payWithI18nInfo(Context context, RocketPayInfo payInfo, I18nPayInfo i18nPayInfo) {
        if (i18nPayInfo == null) {
            Timber.tag(TAG).d("payinfo is null, ignore to pay.");
            return;
        }

        reportPayStart(payInfo, i18nPayInfo);

        mStartTime = SystemClock.uptimeMillis();
        IPayService payService = SdkEngine.getInstance().getComponent(IPayService.class);
        GooglePayMonitor googlePayMonitor = new GooglePayMonitor(i18nPayInfo.getProductId(), i18nPayInfo.getOrderId());
        googlePayMonitor.beginMonitorGooglePay();

        // Read before paying, so the success report uses the details cached at this moment; null
        // gives a real pay amount of 0 and an empty currency.
        final ProductInfo productInfo = productInfoMap.get(i18nPayInfo.getProductId());

        payService.pay(context, i18nPayInfo, new ICallback<PayResult>() {
            @Override
            public void onSuccess(@Nullable PayResult payResult) {
                // Elapsed uptime in milliseconds cast to int, e.g. a start at 10000 and a callback
                // at 13500 records 3500.
                payInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));

                googlePayMonitor.monitorGooglePaySuccess();

                RocketPayResult rocketPayResult = RocketPayResult.newSuccessPayResult();
                // A null result still gives the caller a success, but with no order or product id
                // and without the success report.
                if (payResult != null) {
                    rocketPayResult.setGameOrderId(payResult.getOrderId());
                    rocketPayResult.setGameProductId(payResult.getProductId());

                    reportPaySuccess(i18nPayInfo, productInfo, payInfo);
                }

                IPayCallback<RocketPayResult> payCallback = PayService.this.payCallback;
                if (payCallback != null) {
                    payCallback.onSuccess(rocketPayResult);
                }
            }

            @Override
            public void onFailed(PayResult payResult) {
                payInfo.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));

                RocketPayResult rocketPayResult = RocketPayResult.newChannelErrorPayResult(payResult.getCode(), payResult.getMsg());
                rocketPayResult.setGameOrderId(payResult.getOrderId());
                rocketPayResult.setGameProductId(payResult.getProductId());

                reportPayFailure(payResult, i18nPayInfo, payInfo);

                // Code 206 is recorded on the monitor as a cancel, and any other code as a failure
                // with its message; in both cases the caller receives a channel error.
                int code = payResult.getCode();
                if (code == 206) {
                    googlePayMonitor.monitorGooglePayCancel();
                } else {
                    googlePayMonitor.monitorGooglePayFail(code, payResult.getMsg());
                }

                IPayCallback<RocketPayResult> payCallback = PayService.this.payCallback;
                if (payCallback != null) {
                    payCallback.onFailed(rocketPayResult);
                }
            }


        });
    }

    /**
     * Single place where purchase attempts are logged; both pay() and the preregister path call
     * it.
     */
    private void logPayRequest(RocketPayInfo payInfo) {
        PurchaseLogger.logPurchaseCall(payInfo);
    }

    /**
     * Logs a failed payment with the order id, the amount from payInfo, a fixed pay type, and the
     * error and detail codes written as strings; a JSON error is only logged.
     */
    private void reportPayFailure(PayResult payResult, I18nPayInfo i18nPayInfo, RocketPayInfo payInfo) {
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("order_id", i18nPayInfo.getOrderId());
            bodyObject.put("amount", payInfo.getAmount());
            bodyObject.put("pay_type", "google_play");
            bodyObject.put("error_code", String.valueOf(payResult.getCode()));
            bodyObject.put("detail_code", String.valueOf(payResult.getDetailCode()));
            bodyObject.put("error_msg", payResult.getMsg());

            PurchaseLogger.logPurchaseFail(payInfo, bodyObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    private void reportPayStart(RocketPayInfo payInfo, I18nPayInfo i18nPayInfo) {
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("amount", payInfo.getAmount());
            bodyObject.put("order_id", i18nPayInfo.getOrderId());
            PurchaseLogger.logStartPurchase(payInfo, bodyObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }
    }

    /**
     * real_pay_amount uses the same micros-divided-by-10000 figure as the order params, or 0 with
     * an empty currency when no product details were cached.
     */
    private void reportPaySuccess(I18nPayInfo i18nPayInfo, ProductInfo productInfo, RocketPayInfo payInfo) {
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("order_id", i18nPayInfo.getOrderId());
            bodyObject.put("amount", payInfo.getAmount());
            bodyObject.put("pay_type", "google_play");
            bodyObject.put("real_pay_amount", productInfo == null ? 0L : productInfo.getPriceAmountMicros() / 10000L);
            bodyObject.put("real_pay_currency", productInfo == null ? "" : productInfo.getCurrency());

            PurchaseLogger.logPurchaseSuccess(payInfo, bodyObject);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e.getLocalizedMessage());
        }

    }

    /**
     * Caller callback for the current pay() request; it is replaced on each accepted request and
     * cleared by release().
     */
    private IPayCallback<RocketPayResult> payCallback;
    /**
     * Caller callback for receivePreregisterAwards; it is replaced on each call and is not cleared
     * by release().
     */
    private IPayCallback<RocketPayResult> preregisterCallback;

    /**
     * Queries SDK product details for the given ids and passes them to the callback as
     * RocketProductInfo, without touching productInfoMap. With a null callback the result is only
     * logged. A null result, on success or on failure, produces no callback at all.
     */
    public void queryProductDetails(List<String> productIds, final IQueryProductsCallback callback) {
        Timber.tag(TAG).i("queryProductDetails, productIds: %s", productIds);

        IPayService payService = SdkEngine.getInstance().getComponent(IPayService.class);
        payService.queryProductDetails(productIds, new ICallback<ProductList>() {
            @Override
            public void onSuccess(@Nullable ProductList productListResult) {
                if (callback == null) {
                    Timber.tag(TAG).i("queryProductDetails success, but callback is null");
                    return;
                }

                if (productListResult == null || productListResult.getProductInfoList() == null) {
                    return;
                }

                Timber.tag(TAG).i("queryProductDetails success");

                List<RocketProductInfo> resultList = transform(productListResult.getProductInfoList());
                callback.onSuccess(resultList);
            }

            @Override
            public void onFailed(@Nullable ProductList productListResult) {
                if (callback == null) {
                    Timber.tag(TAG).i("queryProductDetails failed, but callback is null");
                    return;
                }
                if (productListResult == null) return;
                Timber.tag(TAG).i("queryProductDetails failed, errorCode: %d, errorMsg:%s", productListResult.getCode(),
                        productListResult.getMessage());

                callback.onFailed(productListResult.getCode(), productListResult.getMessage());
            }
        });
    }


    /**
     * Claims preregistration awards. It asks the SDK for award product ids and fails with code
     * 1001 when there are none; otherwise it takes the first id, writes it into the caller's
     * payInfo and creates an order handled by PreregisterOrderCallback. Unlike pay(), it neither
     * checks nor sets requesting, and it does not fetch products on a cache miss.
     */
    public void receivePreregisterAwards(final Context context, final RocketPayInfo payInfo, final IPayCallback<RocketPayResult> callback) {
        preregisterCallback = callback;

        IPayService payService = SdkEngine.getInstance().getComponent(IPayService.class);
        payService.queryPreregisterAwards(new PayCallback<List<String>>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (callback != null) {
                    RocketPayResult paymentInfo = RocketPayResult.newChannelErrorPayResult(errorCode, errorMsg);
                    callback.onFailed(paymentInfo);
                }
            }

            @Override
            public void onSuccess(@Nullable List<String> productIds) {
                Timber.tag(TAG).v("query preregister awards, result:%s", productIds);
                if (productIds == null || productIds.isEmpty()) {
                    if (callback != null) {
                        callback.onFailed(RocketPayResult.newChannelErrorPayResult(1001, "dones't have preregister awards."));
                    }
                } else {
                    // Only the first award id is claimed; any other ids in the list are ignored by
                    // this call.
                    payInfo.setProductId(productIds.get(0));

                    logPayRequest(payInfo);

                    // A fresh creator held in a local variable, separate from the orderCreator
                    // field used by pay().
                    RetrofitOrderCreator orderCreator = new RetrofitOrderCreator();
                    OrderParams orderParams = new OrderParams("bsdkintl", payInfo);
                    ProductInfo productInfo = productInfoMap.get(payInfo.getProductId());
                    if (productInfo != null) {
                        Timber.tag(TAG).i("ProductInfo is not null");
                        orderParams.setActuallyPay(productInfo.getPriceAmountMicros() / 10000L);
                        orderParams.setActuallyCurrency(productInfo.getCurrency());
                    }

                    PayTracker payTracker = new PayTracker(orderParams.getProductId(), orderParams.getSdkOpenId());
                    payTracker.startTimer();

                    orderCreator.createOrder(context.getApplicationContext(), orderParams, new PreregisterOrderCallback(payTracker, payInfo));
                    Rocket.getInstance().getComponent(ISecureService.class).reportNow("pay");
                }
            }
        });
    }

    /**
     * Reuses OrderCallback's order handling for awards, redirecting payment to payPreregister and
     * failures to preregisterCallback. Its inherited success and error handling still clears
     * mContext and requesting.
     */
    class PreregisterOrderCallback extends OrderCallback {

        public PreregisterOrderCallback(PayTracker payTracker, RocketPayInfo payInfo) {
            super(payTracker, payInfo);
        }

        @Override
        protected void startPay(RocketPayInfo payInfo, I18nPayInfo i18nPayInfo) {
            payPreregister(payInfo, i18nPayInfo);
        }

        @Override
        protected void notifyFailure(RocketPayResult payResult) {
            if (preregisterCallback != null) {
                preregisterCallback.onFailed(payResult);
            }
        }
    }

    /**
     * Follows the same steps as payWithI18nInfo, but claims the award through
     * IPayService.receivePreregisterAwards and reports to preregisterCallback. Every failure code
     * is recorded on the monitor as a failure, with no separate cancel case.
     */
    private void payPreregister(final RocketPayInfo input, I18nPayInfo i18nPayInfo) {
        if (i18nPayInfo == null) {
            Timber.tag(TAG).d("i18nPayInfo is null, ignore to pay.");
            return;
        }

        reportPayStart(input, i18nPayInfo);

        mStartTime = SystemClock.uptimeMillis();

        IPayService payService = SdkEngine.getInstance().getComponent(IPayService.class);
        final GooglePayMonitor googlePayMonitor = new GooglePayMonitor(i18nPayInfo.getProductId(), i18nPayInfo.getOrderId());
        googlePayMonitor.beginMonitorGooglePay();

        final ProductInfo productInfo = productInfoMap.get(i18nPayInfo.getProductId());
        payService.receivePreregisterAwards(i18nPayInfo, new ICallback<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                input.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));

                googlePayMonitor.monitorGooglePaySuccess();
                RocketPayResult rocketPayResult = RocketPayResult.newSuccessPayResult();
                rocketPayResult.setGameOrderId(payResult.getOrderId());
                rocketPayResult.setGameProductId(payResult.getProductId());

                reportPaySuccess(i18nPayInfo, productInfo, input);

                if (preregisterCallback != null) {
                    preregisterCallback.onSuccess(rocketPayResult);
                }
            }

            @Override
            public void onFailed(PayResult payResult) {
                input.setDuration((int) (SystemClock.uptimeMillis() - mStartTime));

                RocketPayResult rocketPayResult = RocketPayResult.newChannelErrorPayResult(payResult.getCode(), payResult.getMsg());
                rocketPayResult.setGameOrderId(payResult.getOrderId());
                rocketPayResult.setGameProductId(payResult.getProductId());

                reportPayFailure(payResult, i18nPayInfo, input);

                googlePayMonitor.monitorGooglePayFail(payResult.getCode(), payResult.getMsg());

                if (preregisterCallback != null) {
                    preregisterCallback.onFailed(rocketPayResult);
                }
            }
        });
    }

    public PayService() {
    }

    /**
     * Drops the pay and goods callbacks and the shared order state, then releases each helper
     * client that exists and sets its field to null, so a later call creates a new one.
     * preregisterCallback is left as it is.
     */
    public void release() {
        mContext = null;
        requesting = false;
        payCallback = null;
        goodsCallback = null;

        if (orderCreator != null) {
            orderCreator.release();
            orderCreator = null;
        }

        if (productFetcher != null) {
            productFetcher.release();
            productFetcher = null;
        }


        if (goodsQuery != null) {
            goodsQuery.release();
            goodsQuery = null;
        }
    }

    /**
     * Installs a callback on the SDK pay service that converts each PayResult into a
     * RocketPayResult carrying the order and product ids. A null callback or a null result is
     * dropped, and nothing is installed if the SDK returns no pay service.
     */
    public void registerExtraPayCallback(final IPayCallback<RocketPayResult> callback) {
        IPayService payService = SdkEngine.getInstance().getComponent(IPayService.class);
        if (payService != null) {
            payService.setExtraPayCallback(new ICallback<PayResult>() {
                @Override
                public void onSuccess(@Nullable PayResult payResult) {
                    if (callback == null || payResult == null) return;
                    RocketPayResult rocketPayResult = RocketPayResult.newSuccessPayResult();
                    rocketPayResult.setGameOrderId(payResult.getOrderId());
                    rocketPayResult.setGameProductId(payResult.getProductId());
                    callback.onSuccess(rocketPayResult);
                }

                @Override
                public void onFailed(@Nullable PayResult payResult) {
                    if (callback == null || payResult == null) return;
                    RocketPayResult rocketPayResult = RocketPayResult.newChannelErrorPayResult(payResult.getCode(), payResult.getMsg());
                    rocketPayResult.setGameOrderId(payResult.getOrderId());
                    rocketPayResult.setGameProductId(payResult.getProductId());
                    callback.onFailed(rocketPayResult);

                }

            });
        }
    }

    /**
     * Callback for the goods query in progress; it is set to null right after it is called, so
     * each query answers at most once.
     */
    private IPayCallback<RocketGoods> goodsCallback;


    /**
     * Queries goods through a new GoodsQueryClient and answers goodsCallback once. A null context
     * returns without calling the callback. A failed query, a null result, a result whose
     * isSuccess() is false, or one with no goods list all go to onFailed. A good result is
     * delivered at once, or after currency adaptation when the params ask for it.
     */
    public void queryGoodsWithActivity(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> payCallback) {
        if (context == null) {
            Timber.tag(TAG).w("context = null, ignore queryGoodsWithActivity.");
            return;
        }
        this.goodsCallback = payCallback;

        goodsQuery = new GoodsQueryClient();
        goodsQuery.queryGoods(context, queryGoodsParams, null, new ICallback<RocketGoods>() {
            @Override
            public void onSuccess(@Nullable RocketGoods rocketGoods) {
                if (rocketGoods == null || !rocketGoods.isSuccess() || rocketGoods.getRocketGoods() == null) {
                    if (goodsCallback != null) {
                        goodsCallback.onFailed(rocketGoods);
                        goodsCallback = null;
                    }
                } else {
                    if (queryGoodsParams.isDoCurrencyAdapt()) {
                        mergeGoodsAndDeliver(rocketGoods);
                    } else if (goodsCallback != null) {
                        goodsCallback.onSuccess(rocketGoods);
                        goodsCallback = null;
                    }
                }
            }

            @Override
            public void onFailed(@Nullable RocketGoods rocketGoods) {
                if (goodsCallback != null) {
                    goodsCallback.onFailed(rocketGoods);
                    goodsCallback = null;
                }

            }
        });

    }

    /**
     * GoodsMerger.mergeGoods receives a completion that delivers the goods, so goodsCallback is
     * read when that completion runs, not when the merge starts.
     */
    private void mergeGoodsAndDeliver(final RocketGoods rocketGoods) {
        GoodsMerger.mergeGoods(rocketGoods, () -> deliverGoods(rocketGoods));
    }

    /**
     * Returns kotlin Unit so it can serve as the completion body; the value returned is null. It
     * delivers only if no answer has been given yet, then clears the callback.
     */
    private Unit deliverGoods(RocketGoods rocketGoods) {
        if (goodsCallback == null) {
            return null;
        }
        goodsCallback.onSuccess(rocketGoods);
        goodsCallback = null;
        return null;
    }

    /**
     * Copies the id, price string, currency and price micros from each non-null SDK product; null
     * or empty input gives an empty list, never null.
     */
    private List<RocketProductInfo> transform(List<ProductInfo> productInfoList) {
        if (productInfoList == null || productInfoList.isEmpty()) {
            return new ArrayList<>();
        }
        List<RocketProductInfo> resultList = new ArrayList<>(productInfoList.size());
        for (ProductInfo productInfo : productInfoList) {
            if (productInfo == null) continue;
            RocketProductInfo rocketProductInfo = new RocketProductInfo(productInfo.getProductId(), productInfo.getPrice(),
                    productInfo.getCurrency(), productInfo.getPriceAmountMicros());
            resultList.add(rocketProductInfo);
        }
        return resultList;
    }


}
