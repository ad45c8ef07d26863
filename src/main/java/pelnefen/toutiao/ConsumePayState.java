/*
 * Consumes the purchase that an earlier state stored in the PayContext, then ends the request as a
 * success once the context reports success. execute does nothing when the request is canceled or
 * finished, or when there is no consumer or no purchase. Consumption runs asynchronously:
 * ConsumeFinishedListener receives the billing result, closes the ConsumeMonitor that execute
 * started, and finishes the request with 207 on failure or 0 on success.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

public class ConsumePayState extends BasePayState {

    private Consumer consumer;

    public ConsumePayState(PayManager payManager, Consumer consumer, AppExecutors payRequestSender,
                           BillingCallbackDispatcher observerWrapper, EventListener2 eventListener) {
        super(payManager, payRequestSender, observerWrapper, eventListener);
        this.consumer = consumer;
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.Consume;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        // Every state repeats this guard because a request can be canceled or finished while an
        // earlier asynchronous step is still pending.
        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        AccountItem purchase = payContext.getPurchase();
        // Returning here reports nothing and does not finish the request, so the request stays
        // open as far as this state is concerned.
        if (consumer == null || purchase == null) {
            return;
        }

        PipoLogger.i("{PipoPay}", "Step : consume purchase product. productId:" + payContext.getProductId());

        ConsumeMonitor consumeMonitor = new ConsumeMonitor(payContext.getProductId(), payContext.getOrderId(),
                payContext.getPipoRequest().getDeviceId());
        consumeMonitor.beginMonitorConsumeProduct();

        // The monitor is handed to the listener so the asynchronous result can close the same
        // measurement that was started above.
        boolean isSubscription = payContext.getPipoRequest().isSubscription();
        String purchaseToken = purchase.getPurchaseToken();
        consumer.consumeAsync(isSubscription, purchaseToken, new ConsumeFinishedListener(consumeMonitor));
    }

    class ConsumeFinishedListener implements ConsumeListener {

        private ConsumeMonitor consumeMonitor;

        public ConsumeFinishedListener(ConsumeMonitor consumeMonitor) {
            this.consumeMonitor = consumeMonitor;
        }

        /**
         * Any non-zero billing code becomes error code 207, and the billing code is kept as the
         * second value. For example, billing code 6 gives PipoResult(207, 6, ...), which the pay
         * monitor then records as a failure.
         */
        @Override
        public void onConsumeFinished(QueryStatus billingResult, AccountItem purchase) {
            int code = billingResult.getResultCode();
            if (code != 0) {
                PipoLogger.d("{PipoPay}", "google consume product fail," + billingResult);
                consumeMonitor.endMonitorConsumeProductWithFail(207,
                        billingResult.getResultMessage());
                PipoResult result = new PipoResult(207, code,
                        "google consume product fail int GooglePayConsumeFinishedListener: " +
                                billingResult.getResultMessage());
                finishPayRequest(result);
            } else {
                PipoLogger.i("{PipoPay}", "google consume product success, puchase:" + purchase);
                consumeMonitor.endMonitorConsumeProductWithSuccess();
                // The context is marked consumed before isSuccess is checked. The request finishes
                // here only if the context then reports success and has not already finished;
                // otherwise this listener leaves it open.
                payContext.setConsumed();
                if (payContext.isSuccess() && !payContext.isFinished()) {
                    finishPayRequest(new
                            PipoResult(0,
                            0, "pay success in GooglePayConsumeFinishedListener"));
                }
            }
        }
    }

}
