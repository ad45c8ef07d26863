/*
 * Constructing one adds the given listener to the shared WsAppManager.
 */
package app.main;

public class WsAppRegistrar {
    public WsAppRegistrar(WsAppListener listener) {
        WsAppManager.getInstance().addListener(listener);
    }
}
