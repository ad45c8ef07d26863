/*
 * Bridge handler that posts the parsed call to the shared MessageHandler under code 9 and returns
 * null without reading its JSON.
 */
package pelnefen.toutiao;

public class GetTouchMethod implements JsMethod{
    private String name = GET_TOUCH;

    @Override
    public String handle(VerifyViewCallback appCallback, JsBridgeParser handler) {

        MessageHandler.getInstance().sendMessage(9, handler);

        return null;
    }

    @Override
    public String methodName() {
        return name;
    }
}
