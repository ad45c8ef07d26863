/*
 * Queries the server for an order's state, retrying up to maxRetry times, and reports the outcome
 * through the dispatcher's extra pay callback instead of the normal one. Before querying, it saves
 * the query parameters through QueryOrderParams under the app context. Those parameters are
 * removed when the query succeeds or the order ends Closed, Expired or Failed. The next state runs
 * right after the query starts, so the query's callback may arrive after later states have already
 * acted on the same context.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import android.content.Context;
import android.text.TextUtils;

public class ExtraQueryOrderPayState extends BasePayState {

    /**
     * Set once in the constructor and passed to every OrderQueryTask this state creates.
     */
    private int maxRetry;
    /**
     * Replaced on each execute; the callback releases whichever task is stored here at the moment
     * it runs.
     */
    private OrderQueryTask orderQuery;

    public ExtraQueryOrderPayState(PayManager payManager, AppExecutors payRequestSender,
                                   BillingCallbackDispatcher observerWrapper, EventListener2 eventListener, int maxRetry) {
        super(payManager, payRequestSender, observerWrapper, eventListener);
        this.maxRetry = maxRetry;
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.ExtraQueryOrder;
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
        // Without an app context the parameters are not saved, but the query still runs.
        if (appContext != null) {
            QueryOrderParams.addQueryOrderParam(appContext, productId, orderId, merchantId,
                    payContext.getUserId(), request.isSubscription());
        }

        PipoLogger.i("{PipoPay}", "Step : extra query order state. productId: " + payContext.getProductId() +
                ", maxRetry: " + maxRetry);
        // Subscription requests also give the task the user id; one-time purchases do not.
        if (payContext.getPipoRequest().isSubscription()) {
            orderQuery = new OrderQueryTask(productId, orderId, merchantId, maxRetry, payContext.getPipoRequest().getDeviceId(), payContext.getUserId());
        } else {
            orderQuery = new OrderQueryTask(productId, orderId, merchantId, maxRetry, payContext.getPipoRequest().getDeviceId());
        }
        orderQuery.queryOrderState(new ExtraQueryOrderStateCallback());

        // Runs at once and does not wait for the query callback, so the result of this state
        // arrives asynchronously while the flow continues.
        moveToNextState();
    }

    private void moveToNextState() {
        PayState nextState = mPayManger.getNextState(ExtraQueryOrderPayState.this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    /**
     * Mirrors the base method but calls notifyExtraPayCallback, so every finishPayRequest call
     * made from this state reaches the caller through the extra channel.
     */
    @Override
    protected void notifyPayCallback(PipoResult result) {
        if (observerWrapper == null) {
            PipoLogger.w("{PipoPay}", "ExtraQueryOrderState: onFinishPayRequest, mPipoObserverWrapper is null, ignore to notify user.");
            return;
        }
        PipoPayInfo payInfo = new PipoPayInfo()
                .setProductId(payContext.getProductId())
                .setOrderId(payContext.getOrderId())
                .setUserId(payContext.getUserId());

        PipoLogger.d("{PipoPay}", "Step: notifyExtraPayCallback. " + result + " , " + payInfo);
        observerWrapper.notifyExtraPayCallback(result, payInfo);
    }

    /**
     * 查询结束后移除查询参数
     */
    private void removeQueryParam() {
        // Parameters are removed by order id alone. When there is no app context they stay saved
        // and an error is logged.
        Context appContext = mPayManger.getContext();
        if (appContext != null) {
            QueryOrderParams.removeQueryOrderParam(appContext, payContext.getOrderId());
        } else {
            PipoLogger.e("{PipoPay}", "context is null");
        }
    }

    class ExtraQueryOrderStateCallback implements UploadCallback<OrderQueryResult> {

        @Override
        public void onSuccess(OrderQueryResult entity) {
            // The query is marked successful before isSuccess is checked, and the task is released
            // whether or not the request finishes here.
            payContext.setQuerySucceed();
            removeQueryParam();
            if (payContext.isSuccess() && !payContext.isFinished()) {
                finishPayRequest(new PipoResult(0,
                        0, "extra pay success in ExtraQueryOrderStateCallback."));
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
            // Every failure ends the request with the task's codes. Parameters are kept unless the
            // order is final: errCode 204 with message "Closed" removes them, while 204 with any
            // other message, or any other code, keeps them.
            finishPayRequest(new PipoResult(errCode, httpCode, message));
            orderQuery.release();
        }
    }
}
