/*
 * Creates a server order for the request held in the PayContext and moves on when that succeeds.
 * execute starts a CreateOrderMonitor and runs CreateOrderTask with a callback that closes the
 * monitor. On success, PayManager picks the next state, which runs with the same context. On
 * failure, the task's error code, HTTP code and message end the request.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import com.bytedance.android.pipopay.impl.net.entity.CreateOrderResponseEntity;

public class CreateOrderPayState extends BasePayState {

    public CreateOrderPayState(PayManager payManager, AppExecutors payRequestSender,
                               BillingCallbackDispatcher observerWrapper, EventListener2 eventListener) {
        super(payManager, payRequestSender, observerWrapper, eventListener);
    }

    @Override
    public PayStateType getCurrentPayState() {
        return PayStateType.CreateOrder;
    }

    @Override
    public void execute(PayContext context) {
        super.execute(context);

        if (payContext.isCanceled() || payContext.isFinished()) {
            return;
        }

        // Reached only past the guard, so a canceled or finished context is never executed again
        // by this state.
        payContext.execute();

        PayRequest request = payContext.getPipoRequest();
        PipoLogger.i("{PipoPay}", "Step: create order. productId:" + payContext.getProductId());

        CreateOrderMonitor createOrderMonitor = new CreateOrderMonitor(payContext.getProductId(),
                payContext.getOrderId(), payContext.getPipoRequest().getDeviceId());
        createOrderMonitor.beginMonitorCreateOrder();

        new CreateOrderTask(request, new CreateOrderCallback(createOrderMonitor)).execute();
    }

    /**
     * When PayManager returns no next state, nothing more runs from here and the request is
     * neither advanced nor finished.
     */
    private void moveToNextState() {
        PayState nextState = mPayManger.getNextState(this);
        if (nextState != null) {
            nextState.execute(payContext);
        }
    }

    class CreateOrderCallback implements UploadCallback<CreateOrderResponseEntity> {

        private CreateOrderMonitor createOrderMonitor;

        public CreateOrderCallback(CreateOrderMonitor createOrderMonitor) {
            this.createOrderMonitor = createOrderMonitor;
        }

        @Override
        public void onSuccess(CreateOrderResponseEntity entity) {
            createOrderMonitor.endMonitorCreateOrderWithSuccess();
            moveToNextState();
        }

        /**
         * errCode feeds both the monitor and the result, and httpCode is kept as the second result
         * value. Because errCode goes straight through, a value of 0 or 206 would be reported as
         * success or cancel by finishPayRequest.
         */
        @Override
        public void onFailed(int errCode, int httpCode, String message) {
            createOrderMonitor.endMonitorCreateOrderWithFail(errCode, message);
            PipoResult result = new PipoResult(errCode, httpCode, message);
            finishPayRequest(result);
        }

    }

}
