/*
 * Bridge handler that posts the parsed call to the shared MessageHandler under code 4 and returns
 * null without reading its JSON.
 */
package pelnefen.toutiao;

public class GetDataMethod implements JsMethod{
    private String name = GET_DATA;
    @Override
    public String handle(VerifyViewCallback appCallback, JsBridgeParser handler) {
        MessageHandler.getInstance().sendMessage(4, handler);
        return null;
    }

    @Override
    public String methodName() {
        return name;
    }
}
