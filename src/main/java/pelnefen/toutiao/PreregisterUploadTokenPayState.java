/*
 * Uploads the purchase token for a pre-registration request under the request's merchant id, then
 * moves to the next state. The upload parameters come from the context's order, product, user and
 * subscription flag, plus the token and channel order id when a purchase is stored. No price or
 * currency is sent. UploadTokenMonitor2 receives the context along with the parameters, and a
 * failed upload ends the request through the normal pay callback.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

public class PreregisterUploadTokenPayState extends BasePayState {

    public PreregisterUploadTokenPayState(PayManager payManager, AppExecutors payRequestSender,
                                          BillingCallbackDispatcher observerWrapper) {
        // No event listener is passed, so mEventListener is null here.
        super(payManager, payRequestSender, observerWrapper, null);
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.PreregisterUploadToken;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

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
        // Without a stored purchase, the upload goes out without a token or channel order id.
        if (purchase != null) {
            uploadParams.setToken(purchase.getOriginalJson())
                    .setChannelOrderId(purchase.getOrderId());
        }

        PipoLogger.i("{PipoPay}", "Step : Preregisteraward upload token. productId:" + payContext.getProductId());
        new UploadTokenMonitor2(request.getMerchantId(), uploadParams, payContext).uploadTokenInfo(new PreregisterUploadTokenCallback());
    }

    /**
     * A null next state leaves the request open after a successful upload.
     */
    private void moveToNextState() {
        PayState nextState = mPayManger.getNextState(PreregisterUploadTokenPayState.this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    class PreregisterUploadTokenCallback implements UploadCallback<ResponseEntity> {

        @Override
        public void onSuccess(ResponseEntity entity) {
            moveToNextState();
        }

        /**
         * The uploader's codes pass unchanged into the result, so errCode alone decides how
         * finishPayRequest records the outcome.
         */
        @Override
        public void onFailed(int errCode, int httpCode, String message) {
            PipoResult pipoResult = new PipoResult(errCode, httpCode, message);
            finishPayRequest(pipoResult);
        }
    }

}
