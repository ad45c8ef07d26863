/*
 * Contract for bridge handlers: each one exposes its method name and handles a parsed call, and
 * these constants name every method that MethodRegistry registers by default.
 */
package pelnefen.toutiao;

public interface JsMethod {
    String DIALOG_SIZE = "bytedcert.dialogSize";
    String PAGE_END = "bytedcert.pageEnd";
    String GET_DATA = "bytedcert.getData";
    String GET_TOUCH = "bytedcert.getTouch";
    String VERIFY_RESULT = "bytedcert.verifyResult";
    String H5_STATE_CHANGED = "bytedcert.h5_state_changed";
    String EVENT_TO_NATIVE = "bytedcert.eventToNative";
    String NATIVE_REQUEST = "bytedcert.network.request";

    /**
     * Every implementation shown here returns null.
     */
    String handle(VerifyViewCallback appCallback, JsBridgeParser handler);

    String methodName();
}
