/*
 * Launches the store purchase flow for the product in the PayContext and routes its result.
 * execute starts a PurchaseMonitor, builds a payload from the order id, merchant id and user id,
 * and passes the activity, product id, payload and subscription flag to the consumer with a
 * PurchasesUpdatedListener. Billing code 0 with a purchased item stores the purchase and product
 * details in the context and runs the next state. Code 1 ends the request as canceled with 206,
 * and any other non-zero code ends it with 203.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import android.app.Activity;
import android.text.TextUtils;

public class PerformPayState extends BasePayState {

    /**
     * Used by one launch only; it is cleared after the flow starts, so a later execute on the same
     * instance passes null.
     */
    private Activity mActivity;
    private Consumer consumer;

    public PerformPayState(Activity activity, PayManager payManager, Consumer consumer, AppExecutors payRequestSender,
                           BillingCallbackDispatcher observerWrapper, EventListener2 eventListener) {
        super(payManager, payRequestSender, observerWrapper, eventListener);
        this.mActivity = activity;
        this.consumer = consumer;
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.PerformPay;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        Activity activity = mActivity;
        PipoLogger.i("{PipoPay}", "Step : perfrom to launch google pay. productId:" + payContext.getProductId());

        PurchaseMonitor purchaseMonitor = new PurchaseMonitor(payContext.getProductId(), payContext.getOrderId(), payContext.getPipoRequest().getDeviceId());
        purchaseMonitor.beginMonitorGooglePay();

        String developPayload = PayloadGenerator.generatePayload(payContext.getOrderId(), payContext.getPipoRequest().getMerchantId(), payContext.getUserId());
        // An empty payload is only logged, and the purchase flow is still launched with it.
        if (TextUtils.isEmpty(developPayload)) {
            PipoLogger.e("{PipoPay}", "developPayload is empty!!!!!");
        } else {
            PipoLogger.d("{PipoPay}", "developPayload is: " + developPayload);
        }
        consumer.initiatePurchaseFlow(
                activity,
                payContext.getProductId(),
                developPayload,
                payContext.getPipoRequest().isSubscription(),
                new PurchasesUpdatedListener(purchaseMonitor)
        );
        // Drops the activity reference once the flow has been handed to the consumer, so this
        // state does not keep it.
        mActivity = null;
    }

    /**
     * The purchase and details are stored before the next state is fetched, so later states that
     * read getPurchase or getSkuDetails find them.
     */
    private void setPurchaseAndAdvance(AccountItem purchase, PurchaseData skuDetails) {
        payContext.setPurchase(purchase).setSkuDetails(skuDetails);
        PayState nextState = mPayManger.getNextState(PerformPayState.this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    class PurchasesUpdatedListener implements OnPurchasesUpdatedListener {

        private PurchaseMonitor purchaseMonitor;

        public PurchasesUpdatedListener(PurchaseMonitor purchaseMonitor) {
            this.purchaseMonitor = purchaseMonitor;
        }

        @Override
        public void onPurchasesUpdated(QueryStatus billingResult, AccountItem purchase, PurchaseData skuDetails) {
            int billingResultCode = billingResult.getResultCode();
            if (purchase != null) {
                PipoLogger.d("{PipoPay}", purchase.toString());
            }

            // Code 0 closes the monitor as a success even when the purchase is null or its state
            // is not 1. In that case no next state runs and the request is not finished here.
            if (billingResultCode == 0) {
                purchaseMonitor.endMonitorGooglePayWithSuccess();
                // only a purchased item moves on to the next state
                if (purchase != null && purchase.getPurchaseState() == 1) {
                    setPurchaseAndAdvance(purchase, skuDetails);
                }
            } else {
                // Handle any other error codes.
                PipoResult pipoResult;
                // Code 1 is mapped to 206, which finishPayRequest records as a cancel on the pay
                // monitor. The billing code is kept as the second value, giving PipoResult(206, 1,
                // ...).
                if (billingResultCode == 1) {
                    purchaseMonitor.endMonitorGooglePayWithCancel();

                    pipoResult = new PipoResult(206,
                            billingResultCode, "pay failed in GooglePayPurchasesUpdatedListener because user canceled," +
                            "resultMessage is " + billingResult.getResultMessage());
                } else {
                    // Any other code, for example 7, gives PipoResult(203, 7, ...), and the pay
                    // monitor records it as a failure with 203.
                    purchaseMonitor.endMonitorGooglePayWithFail(203,
                            billingResult.getResultMessage());
                    pipoResult = new PipoResult(203, billingResultCode,
                            "pay failed in GooglePayPurchasesUpdatedListener," +
                                    "resultMessage is " + billingResult.getResultMessage());
                }
                finishPayRequest(pipoResult);
            }
        }
    }

}
