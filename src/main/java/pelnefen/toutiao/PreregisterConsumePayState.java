/*
 * Consumes the purchase stored in the PayContext during a pre-registration flow and finishes the
 * request as a success once the context reports success. execute returns without reporting when
 * the request is canceled or finished, or when there is no consumer or no purchase. Consumption is
 * asynchronous: PreregisterConsumeFinishedListener closes the ConsumeMonitor that execute started,
 * then finishes with 207 on failure or 0 on success.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

public class PreregisterConsumePayState extends BasePayState {

    private Consumer consumer;

    public PreregisterConsumePayState(PayManager payManager, Consumer consumer, AppExecutors payRequestSender,
                                      BillingCallbackDispatcher observerWrapper) {
        // This state has no event listener, so mEventListener stays null.
        super(payManager, payRequestSender, observerWrapper, null);
        this.consumer = consumer;
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.PreregisterConsume;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        AccountItem purchase = payContext.getPurchase();
        // Returning here neither reports nor finishes, so the request stays open as far as this
        // state is concerned.
        if (consumer == null || purchase == null) {
            return;
        }

        PipoLogger.i("{PipoPay}", "Step : preregister consume purchase product. productId:" + payContext.getProductId());

        ConsumeMonitor consumeMonitor = new ConsumeMonitor(payContext.getProductId(), payContext.getOrderId(),
                payContext.getPipoRequest().getDeviceId());
        consumeMonitor.beginMonitorConsumeProduct();

        boolean isSubscription = payContext.getPipoRequest().isSubscription();
        String purchaseToken = purchase.getPurchaseToken();
        // The listener keeps the monitor that was just started so the asynchronous result can
        // close it.
        consumer.consumeAsync(isSubscription, purchaseToken, new PreregisterConsumeFinishedListener(consumeMonitor));
    }

    class PreregisterConsumeFinishedListener implements ConsumeListener {

        private ConsumeMonitor consumeMonitor;

        public PreregisterConsumeFinishedListener(ConsumeMonitor consumeMonitor) {
            this.consumeMonitor = consumeMonitor;
        }

        /**
         * A non-zero billing code is mapped to 207 with the billing code kept second; for example,
         * billing code 8 gives PipoResult(207, 8, ...).
         */
        @Override
        public void onConsumeFinished(QueryStatus billingResult, AccountItem purchase) {
            int code = billingResult.getResultCode();
            if (code != 0) {
                PipoLogger.d("{PipoPay}", "preregisterawards google consume product fail, " + billingResult);
                consumeMonitor.endMonitorConsumeProductWithFail(207,
                        billingResult.getResultMessage());
                PipoResult result = new PipoResult(207, code,
                        "preregisterawards google consume product fail, " + billingResult.getResultMessage());
                finishPayRequest(result);
            } else {
                PipoLogger.i("{PipoPay}", "preregisterawards google consume product success, puchase:" + purchase);
                consumeMonitor.endMonitorConsumeProductWithSuccess();
                // The context is marked consumed first. The request finishes here only if the
                // context then reports success and is not yet finished; otherwise it stays open.
                payContext.setConsumed();
                if (payContext.isSuccess() && !payContext.isFinished()) {
                    finishPayRequest(new PipoResult(0, 0,
                            "pay success in GooglePayConsumeFinishedListener"));
                }
            }
        }
    }

}
