/*
 * Creates a server order for a pre-registration request and moves to the next state when that
 * succeeds. execute marks the context as executing, starts a CreateOrderMonitor, and runs
 * CreateOrderTask with a callback that closes the monitor. On success, PayManager picks the next
 * state, which runs with the same context. On failure, the task's error code, HTTP code and
 * message end the request through the normal pay callback.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import com.bytedance.android.pipopay.impl.net.entity.CreateOrderResponseEntity;

public class PreregisterCreateOrderPayState extends BasePayState {

    public PreregisterCreateOrderPayState(PayManager payManager, AppExecutors payRequestSender,
                                          BillingCallbackDispatcher observerWrapper) {
        // No event listener is passed, so mEventListener is null for this state.
        super(payManager, payRequestSender, observerWrapper, null);
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.PreregisterCreateOrder;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        payContext.execute();
        PayRequest request = payContext.getPipoRequest();
        PipoLogger.i("{PipoPay}", "Step: Preregister create order. productId:" + payContext.getProductId());

        CreateOrderMonitor createOrderMonitor = new CreateOrderMonitor(payContext.getProductId(), payContext.getOrderId(),
                payContext.getPipoRequest().getDeviceId());
        createOrderMonitor.beginMonitorCreateOrder();

        new CreateOrderTask(request, new PreregisterCreateOrderCallback(createOrderMonitor)).execute();
    }

    /**
     * When PayManager gives no next state, the flow stops here without finishing the request.
     */
    private void moveToNextState() {
        PayState nextState = mPayManger.getNextState(this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    class PreregisterCreateOrderCallback implements UploadCallback<CreateOrderResponseEntity> {

        private CreateOrderMonitor createOrderMonitor;

        public PreregisterCreateOrderCallback(CreateOrderMonitor createOrderMonitor) {
            this.createOrderMonitor = createOrderMonitor;
        }

        @Override
        public void onSuccess(CreateOrderResponseEntity entity) {
            createOrderMonitor.endMonitorCreateOrderWithSuccess();
            moveToNextState();
        }

        /**
         * errCode is used both for the monitor and as the result code, so finishPayRequest reads
         * it directly when choosing success, cancel or fail.
         */
        @Override
        public void onFailed(int errCode, int httpCode, String message) {
            createOrderMonitor.endMonitorCreateOrderWithFail(errCode, message);
            PipoResult result = new PipoResult(errCode, httpCode, message);
            finishPayRequest(result);
        }
    }
}
