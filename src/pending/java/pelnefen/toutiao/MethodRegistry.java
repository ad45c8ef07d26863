/*
 * Routes bridge calls to their handlers. The constructor maps each JsMethod name constant to its
 * handler, and dispatch parses the raw string with JsBridgeParser and runs the handler keyed by
 * the parsed method. addMethod and removeMethod change this map, and release empties it and drops
 * the context.
 */
package pelnefen.toutiao;

import java.util.HashMap;

public class MethodRegistry {
    private JsContext context;
    private HashMap<String, JsMethod> handlers;
    public MethodRegistry(JsContext context) {
        this.context = context;
        handlers = new HashMap<>();
        handlers.put(JsMethod.DIALOG_SIZE, new DialogSizeMethod());
        handlers.put(JsMethod.PAGE_END, new PageEndMethod());
        handlers.put(JsMethod.GET_DATA, new GetDataMethod());
        handlers.put(JsMethod.GET_TOUCH, new GetTouchMethod());
        handlers.put(JsMethod.VERIFY_RESULT, new VerifyResultMethod());
        handlers.put(JsMethod.H5_STATE_CHANGED, new H5StateChangedMethod());
        handlers.put(JsMethod.EVENT_TO_NATIVE, new EventToNativeMethod());
        handlers.put(JsMethod.NATIVE_REQUEST, new NetworkRequestMethod());
    }

    /**
     * An existing key is overwritten; only the key is used for lookup, not the handler's
     * methodName().
     */
    public void addMethod(String method, JsMethod handler) {
        handlers.put(method, handler);
    }

    public void removeMethod(String method) {
        handlers.remove(method);
    }

    /**
     * Returns false when the parser finds no method name or no handler is registered under it.
     */
    public boolean dispatch(VerifyViewCallback appCallback, String jssdk) {

        JsBridgeParser handler = new JsBridgeParser(context, jssdk);
        if (handler.method == null) {
            return false;
        }
        JsMethod method = handlers.get(handler.method);
        if (method != null) {
            // The handler's return value is discarded; true only means that a match was found.
            method.handle(appCallback, handler);
            return true;
        }
        return false;
    }

    public void release() {
        handlers.clear();
        context = null;
    }
}
