/*
 * Registers three page lifecycle bridge calls, onPageStateChange, onPageVisible and
 * onPageInvisible, each of which returns without doing anything.
 */
package app.main;

public class PageStateBridge {

    @BridgeMethod("onPageStateChange")
    public void onPageStateChange(@BridgeCaller BridgeHost bridgeHost) {
        // nothing to do
    }

    @BridgeMethod("onPageVisible")
    public void onPageVisible(@BridgeCaller BridgeHost bridgeHost) {
    }

    @BridgeMethod("onPageInvisible")
    public void onPageInvisible(@BridgeCaller BridgeHost bridgeHost) {
    }
}
