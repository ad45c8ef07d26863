/*
 * Uploads the purchase token and price details to the server under the request's merchant id, then
 * moves to the next state. A failed upload ends the request and is reported through the extra pay
 * callback. The upload parameters come from the context's order, product, user and subscription
 * flag, plus the purchase and product details when earlier states stored them. TokenUploader
 * performs the upload, and ExtraUploadTokenCallback receives the outcome.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

public class ExtraUploadTokenPayState extends BasePayState {

    public ExtraUploadTokenPayState(PayManager payManager, AppExecutors payRequestSender,
                                    BillingCallbackDispatcher observerWrapper, EventListener2 eventListener) {
        super(payManager, payRequestSender, observerWrapper, eventListener);
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.ExtraUploadToken;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        payContext.execute();

        PayRequest request = payContext.getPipoRequest();
        UploadParams uploadParams = new UploadParams();
        uploadParams.setOrderId(payContext.getOrderId())
                .setProductId(payContext.getProductId())
                .setUserId(payContext.getUserId())
                .setSubscription(request.isSubscription());
        AccountItem purchase = payContext.getPurchase();
        // When no purchase is stored, the upload is sent without a token or channel order id.
        if (purchase != null) {
            uploadParams.setToken(purchase.getOriginalJson())
                    .setChannelOrderId(purchase.getOrderId());
        }
        PurchaseData productDetails = payContext.getSkuDetails();
        // When no product details are stored, the amount and currency are left unset.
        if (productDetails != null) {
            // Converts micros to units as a decimal string: 1990000 micros gives "1.99", and
            // 5000000 gives "5.0".
            uploadParams.setAmountValue(String.valueOf(productDetails.getPriceAmountMicros() / 1000000.0))
                    .setCurrency(productDetails.getPriceCurrencyCode());
        }
        PipoLogger.i("{PipoPay}", "Step : extra upload token. productId:" + payContext.getProductId());
        new TokenUploader(request.getMerchantId(), uploadParams).uploadTokenInfo(new ExtraUploadTokenCallback());
    }

    /**
     * A null next state leaves the request open after a successful upload.
     */
    private void moveToNextState() {
        PayState nextState = mPayManger.getNextState(this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    /**
     * Routes results to notifyExtraPayCallback, so an upload failure is reported on the extra
     * channel, not the normal pay callback.
     */
    @Override
    protected void notifyPayCallback(PipoResult result) {
        if (observerWrapper == null) {
            PipoLogger.w("{PipoPay}", "ExtraUploadTokenState: onFinishPayRequest, mPipoObserverWrapper is null, ignore to notify user.");
            return;
        }
        PipoPayInfo pipoPayInfo = new PipoPayInfo()
                .setProductId(payContext.getProductId())
                .setOrderId(payContext.getOrderId())
                .setUserId(payContext.getUserId());
        PipoLogger.i("{PipoPay}", "Step: notifyExtraPayCallback. " + result +
                "," + pipoPayInfo);
        observerWrapper.notifyExtraPayCallback(result, pipoPayInfo);
    }

    class ExtraUploadTokenCallback implements UploadCallback<ResponseEntity> {

        @Override
        public void onSuccess(ResponseEntity entity) {
            moveToNextState();
        }

        /**
         * The uploader's error code and HTTP code pass unchanged into the result, so the pay
         * monitor's success, cancel or fail choice depends on errCode.
         */
        @Override
        public void onFailed(int errCode, int httpCode, String message) {
            PipoResult pipoResult = new PipoResult(errCode, httpCode, message);
            finishPayRequest(pipoResult);
        }
    }

}
