/*
 * Builds the upload fields from the pay context's order, product, user, purchase and price data,
 * and hands them to UploadTokenMonitor2. The answer then arrives in UploadTokenCallback. On
 * success, the manager's next state runs with the same context. On failure, the pay is finished
 * with the uploader's error.
 */
package pelnefen.toutiao;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;
import com.bytedance.ttgame.framework.module.network.AppExecutors;

/**
 * Uploads the bought purchase's receipt (with its price) for the pay's order, retried by the
 * uploader, then moves on to the order query; a refused receipt finishes the pay.
 */
public class UploadTokenPayState extends BasePayState {

    public UploadTokenPayState(PayManager payManager, AppExecutors payRequestSender,
                               BillingCallbackDispatcher observerWrapper, EventListener2 eventListener) {
        super(payManager, payRequestSender, observerWrapper, eventListener);
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.UploadToken;
    }

    @Override
    public void execute(PayContext context) {
        // Runs first; everything below reads the inherited payContext field rather than the
        // argument.
        super.execute(context);

        // A canceled or already finished pay stops here, before any upload is sent.
        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        PayRequest request = payContext.getPipoRequest();
        UploadParams uploadParams = new UploadParams();
        uploadParams.setOrderId(payContext.getOrderId())
                .setProductId(payContext.getProductId())
                .setUserId(payContext.getUserId())
                .setSubscription(request.isSubscription());
        AccountItem purchase = payContext.getPurchase();
        // Without a purchase, the token and channel order id stay null and are left out of the
        // JSON.
        if (purchase != null) {
            uploadParams.setToken(purchase.getOriginalJson())
                    .setChannelOrderId(purchase.getOrderId());
        }
        PurchaseData productDetails = payContext.getSkuDetails();
        if (productDetails != null) {
            // Converts micros to a decimal string through a double: 990000 becomes "0.99", and
            // 1000000 becomes "1.0".
            uploadParams.setAmountValue(String.valueOf(productDetails.getPriceAmountMicros() / 1000000.0))
                    .setCurrency(productDetails.getPriceCurrencyCode());
        }
        PipoLogger.i("{PipoPay}", "Step : upload token. productId:" + payContext.getProductId());
        new UploadTokenMonitor2(request.getMerchantId(), uploadParams, payContext).uploadTokenInfo(new UploadTokenCallback());
    }

    class UploadTokenCallback implements UploadCallback<ResponseEntity> {

        @Override
        public void onSuccess(ResponseEntity entity) {
            // When the manager names no next state, nothing further runs from here.
            PayState nextState = mPayManger.getNextState(UploadTokenPayState.this);
            if (nextState != null) {
                nextState.execute(payContext);
            }
        }

        @Override
        public void onFailed(int errCode, int httpCode, String message) {
            // Wraps the uploader's error code, HTTP code and message in the PipoResult that ends
            // the pay.
            finishPayRequest(new PipoResult(errCode, httpCode, message));
        }
    }
}
