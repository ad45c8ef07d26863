package app.main;

public class PageStateBridge {

    @BridgeMethod("onPageStateChange")
    public void onPageStateChange(@CallbackParam BridgeHost bridgeHost) {
        // nothing to do
    }

    @BridgeMethod("onPageVisible")
    public void onPageVisible(@CallbackParam BridgeHost bridgeHost) {
    }

    @BridgeMethod("onPageInvisible")
    public void onPageInvisible(@CallbackParam BridgeHost bridgeHost) {
    }
}
