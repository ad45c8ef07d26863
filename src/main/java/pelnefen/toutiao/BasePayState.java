/*
 * Provides the shared base for each step of a payment flow. A state stores the PayContext it is
 * given, does its step, and then either hands the context to the next state chosen by PayManager
 * or ends the request. finishPayRequest marks the context finished, closes the pay monitor
 * according to the result code, informs the dispatcher, and finally tells PayManager the request
 * is done. Subclasses call super.execute before anything else so that payContext is set before
 * they read it.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

public abstract class BasePayState implements PayState {

    /**
     * Null until execute runs, so finishPayRequest and notifyPayCallback can only be used after
     * the state has been executed at least once.
     */
    protected PayContext payContext;
    protected PayManager mPayManger;
    protected AppExecutors payRequestSender;
    protected BillingCallbackDispatcher observerWrapper;
    protected EventListener2 mEventListener;

    public BasePayState(PayManager mPayManager, AppExecutors payRequestSender,
                        BillingCallbackDispatcher observerWrapper, EventListener2 eventListener) {
        mPayManger = mPayManager;
        this.payRequestSender = payRequestSender;
        this.observerWrapper = observerWrapper;
        this.mEventListener = eventListener;
    }

    @Override
    public void execute(PayContext payContext) {
        this.payContext = payContext;
    }

    /**
     * The context is finished before any reporting, so a later state or callback that checks
     * isFinished stops. Code 0 ends the monitor as success and 206 ends it as cancel; any other
     * code ends it as a failure. For example, a failed consume with code 207 calls
     * endMonitorPayWithFail(207, message).
     */
    public final void finishPayRequest(PipoResult result) {
        payContext.finish();
        // 上报监控
        PayMonitor pipoPayMonitor = payContext.getPipoPayMonitor();
        if (pipoPayMonitor != null) {
            int code = result.getCode();
            if (code == 0) {
                pipoPayMonitor.endMonitorPayWithSuccess();
            } else if (code == 206) {
                pipoPayMonitor.endMonitorPayWithCancel();
            } else {
                pipoPayMonitor.endMonitorPayWithFail(code, result.getMessage());
            }
        }
        // 通知结果
        notifyPayCallback(result);
        mPayManger.onPayRequestFinished(payContext);
    }

    /**
     * With no dispatcher, only a warning is logged. finishPayRequest still goes on to tell
     * PayManager the request is finished.
     */
    protected void notifyPayCallback(PipoResult result) {
        if (observerWrapper == null) {
            PipoLogger.w("{PipoPay}", "onFinishPayRequest, mPipoObserverWrapper is null, ignore to notify user.");
            return;
        }
        PipoPayInfo pipoPayInfo = new PipoPayInfo()
                .setProductId(payContext.getProductId())
                .setOrderId(payContext.getOrderId())
                .setUserId(payContext.getUserId());
        PipoLogger.d("{PipoPay}", "Step: notifyPayCallback. %s, %s", result, pipoPayInfo);
        observerWrapper.notifyPayCallback(result, pipoPayInfo);
    }

}
