/*
 * Implements the bridge setTitle call. A null host gets no response, and a host whose URL fails
 * the whitelist gets noPrivilege. Otherwise the title goes to the TitleListener set through
 * setTitleCallback and is answered with success, or with an error when none is set.
 */
package app.main;

import org.json.JSONObject;

public abstract class TitleHandler extends WebTitleHelper {

    @Override
    public void setTitle(BridgeHost bridgeHost, String title) {

        if (bridgeHost == null) {
            return;
        }

        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(bridgeHost)) {
            bridgeHost.respond(BridgeResult.FACTORY.noPrivilege());
            return;
        }

        if (this.titleCallback != null) {
            this.titleCallback.setTitle(title);
            bridgeHost.respond(BridgeResult.FACTORY.success(new JSONObject(), "success"));
        } else {
            bridgeHost.respond(BridgeResult.FACTORY.error("BrowserJsCallback is null", new JSONObject()));
        }

    }
}
