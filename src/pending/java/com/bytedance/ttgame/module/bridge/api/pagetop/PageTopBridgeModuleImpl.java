package com.bytedance.ttgame.module.bridge.api.pagetop;

import com.bytedance.ttgame.module.bridge.api.utils.JSBridgePlatformHandler;
import com.ttgame.BridgeContext;
import com.ttgame.BridgeResult;

import org.json.JSONObject;

/**
 * Default setTitle handling: checks privilege, then forwards the title to the callback if one is
 * set.
 */
public abstract class PageTopBridgeModuleImpl extends AbsPageTopBridgeModule {

    @Override
    public void setTitle(BridgeContext context, String title) {
        // Without a context no callback can be sent, so the call is silently dropped.
        if (context == null) {
            return;
        }
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(context)) {
            context.callback(BridgeResult.Companion.createNoPrivilegeResult());
            return;
        }
        if (mBridgePageTopCallback != null) {
            mBridgePageTopCallback.setTitle(title);
            context.callback(BridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
        } else {
            // The web side gets an error when no callback has been set.
            context.callback(
                    BridgeResult.Companion.createErrorResult("BrowserJsCallback is null", new JSONObject())
            );
        }

    }

}
