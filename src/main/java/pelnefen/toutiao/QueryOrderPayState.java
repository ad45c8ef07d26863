/*
 * Drives the order query step: execute saves the order's query record, starts an OrderQueryTask
 * with the retry limit, then starts the next state right away rather than waiting for the answer.
 * The callback finishes the request with success or with the query's error, unless it is finished
 * already, and releases the task.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

/**
 * Queries the pay's order state beside the consume, which starts at once: the pay succeeds when
 * both are done. The query is kept until it ends, so that an unfinished one runs again as an
 * extra purchase.
 */
public class QueryOrderPayState extends BasePayState {

    private final int maxRetry;
    private OrderQueryTask orderQuery;

    public QueryOrderPayState(PayManager payManager, AppExecutors payRequestSender,
                              BillingCallbackDispatcher observerWrapper, EventListener2 eventListener, int maxRetry) {
        super(payManager, payRequestSender, observerWrapper, eventListener);
        this.maxRetry = maxRetry;
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.QueryOrder;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        PayRequest request = payContext.getPipoRequest();
        String orderId = payContext.getOrderId();
        String productId = payContext.getProductId();
        Context appContext = mPayManger.getContext();
        // The record is written before the query starts, so the order is still on file if the
        // query never gets an answer.
        QueryOrderParams.addQueryOrderParam(appContext, productId, orderId, request.getMerchantId(),
                payContext.getUserId(), request.isSubscription());

        PipoLogger.i("{PipoPay}", "Step : query order state. productId: " + productId + ", maxRetry: " + maxRetry);
        // Only a subscription query carries the user id; the others pass null.
        orderQuery = new OrderQueryTask(productId, orderId, request.getMerchantId(), maxRetry, request.getDeviceId(),
                request.isSubscription() ? payContext.getUserId() : null);
        orderQuery.queryOrderState(new QueryOrderStateCallback());

        PayState nextState = mPayManger.getNextState(this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    class QueryOrderStateCallback implements UploadCallback<OrderQueryResult> {

        @Override
        public void onSuccess(OrderQueryResult entity) {
            payContext.setQuerySucceed();
            QueryOrderParams.removeQueryOrderParam(mPayManger.getContext(), payContext.getOrderId());
            // Success needs the consume done too; if it is not, the request is not finished here,
            // and the finished check keeps it from finishing twice.
            if (payContext.isSuccess() && !payContext.isFinished()) {
                finishPayRequest(new PipoResult(0, 0, "pay success in QueryOrderStateCallback."));
            }
            orderQuery.release();
        }

        @Override
        public void onFailed(int errCode, int httpCode, String message) {
            // Code 204 with one of these three order states means the order has ended, so its
            // record is dropped; any other failure keeps it for a later extra query.
            if (errCode == 204
                    && (TextUtils.equals(OrderState.Closed.name(), message) || TextUtils.equals(OrderState.Expired.name(), message)
                    || TextUtils.equals(OrderState.Failed.name(), message))) {
                QueryOrderParams.removeQueryOrderParam(mPayManger.getContext(), payContext.getOrderId());
            }
            if (!payContext.isFinished()) {
                finishPayRequest(new PipoResult(errCode, httpCode, message));
            }
            orderQuery.release();
        }
    }
}
