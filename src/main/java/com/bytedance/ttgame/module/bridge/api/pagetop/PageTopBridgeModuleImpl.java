/*
 * Answers setTitle through context.respond instead of a return value: noPrivilege for a caller
 * that fails the URL check, an error while no callback is set, and success once the title has been
 * passed on.
 */
package com.bytedance.ttgame.module.bridge.api.pagetop;

import app.main.WebViewUrlChecker;
import app.main.BridgeHost;
import app.main.BridgeResult;

import org.json.JSONObject;

public abstract class PageTopBridgeModuleImpl extends AbsPageTopBridgeModule {

    @Override
    public void setTitle(BridgeHost context, String title) {
        // A null context gets no response at all, because there is nothing to respond on.
        if (context == null) {
            return;
        }
        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(context)) {
            context.respond(BridgeResult.noPrivilege());
            return;
        }
        if (mBridgePageTopCallback != null) {
            mBridgePageTopCallback.setTitle(title);
            context.respond(BridgeResult.success(new JSONObject(), "success"));
        } else {
            context.respond(
                    BridgeResult.error("BrowserJsCallback is null", new JSONObject())
            );
        }

    }

}
