/*
 * Queries the server for a pre-registration order's state, with up to three retries, and reports
 * the outcome through the normal pay callback. It saves the query parameters under the app context
 * before querying, and removes them on success or when the order ends Closed, Expired or Failed.
 * The next state runs as soon as the query starts, so the query callback may arrive after later
 * states have acted on the context. orderQuery is shared between execute and the callback, which
 * releases it.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import android.content.Context;
import android.text.TextUtils;

public class PreregisterQueryOrderPayState extends BasePayState {

    /**
     * Fixed at 3; unlike the extra query state, this value is not taken from the constructor.
     */
    private int maxRetry = 3;
    private OrderQueryTask orderQuery;

    public PreregisterQueryOrderPayState(PayManager payManager, AppExecutors payRequestSender,
                                         BillingCallbackDispatcher observerWrapper) {
        super(payManager, payRequestSender, observerWrapper, null);
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.PreregisterQueryOrder;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        String orderId = payContext.getOrderId();
        PayRequest request = payContext.getPipoRequest();
        String productId = payContext.getProductId();
        String merchantId = request.getMerchantId();
        Context appContext = mPayManger.getContext();
        // Without an app context nothing is saved, but the query still runs.
        if (appContext != null) {
            QueryOrderParams.addQueryOrderParam(appContext, productId, orderId, merchantId,
                    payContext.getUserId(), request.isSubscription());
        }

        PipoLogger.i("{PipoPay}", "Step: Preregister query order state. productId:" + productId + ", maxRetry:" + maxRetry);

        // The user id is never passed here, even for subscription requests.
        orderQuery = new OrderQueryTask(productId, orderId, merchantId, maxRetry, request.getDeviceId());
        orderQuery.queryOrderState(new PreregisterQueryOrderCallback());

        // Does not wait for the query callback; the next state runs in the same call.
        moveToNextState();
    }

    private void moveToNextState() {
        PayState nextState = mPayManger.getNextState(PreregisterQueryOrderPayState.this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    /**
     * 查询结束后移除查询参数
     */
    private void removeQueryParam() {
        // Parameters are removed by order id only. With no app context they remain saved and an
        // error is logged.
        Context appContext = mPayManger.getContext();
        if (appContext != null) {
            QueryOrderParams.removeQueryOrderParam(appContext, payContext.getOrderId());
        } else {
            PipoLogger.e("{PipoPay}", "context is null");
        }
    }

    class PreregisterQueryOrderCallback implements UploadCallback<OrderQueryResult> {

        @Override
        public void onSuccess(OrderQueryResult entity) {
            // The query is marked successful before isSuccess is checked, and the task is released
            // in both branches.
            payContext.setQuerySucceed();
            removeQueryParam();
            if (payContext.isSuccess() && !payContext.isFinished()) {
                finishPayRequest(new PipoResult(0,
                        0, "preregister awards pay success in QueryOrderStateCallback."));
            }
            orderQuery.release();
        }

        @Override
        public void onFailed(int errCode, int httpCode, String message) {
            // a final order state means the saved query parameters are no longer needed
            if (errCode == 204
                    && (TextUtils.equals(OrderState.Closed.name(), message) || TextUtils.equals(OrderState.Expired.name(), message)
                    || TextUtils.equals(OrderState.Failed.name(), message))) {
                removeQueryParam();
            }
            // Every failure ends the request. The saved parameters are removed only for 204 with a
            // final state name, so 204 with "Expired" removes them, while 204 with any other
            // message keeps them.
            finishPayRequest(new PipoResult(errCode, httpCode, message));
            orderQuery.release();
        }
    }
}
