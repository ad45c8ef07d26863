/*
 * Base for the setTitle bridge method; implementations forward the title to the callback given
 * through setBridgePageTopCallback, which stays null until that setter is called.
 */
package com.bytedance.ttgame.module.bridge.api.pagetop;

import app.main.BridgeHost;
import app.main.BridgeMethod;
import app.main.BridgeParam;
import app.main.BridgeCaller;

/**
 * pageTop bridge
 */
public abstract class AbsPageTopBridgeModule {
    protected IBridgePageTopCallback mBridgePageTopCallback;

    public void setBridgePageTopCallback(IBridgePageTopCallback pageTopCallback) {
        this.mBridgePageTopCallback = pageTopCallback;
    }

    @BridgeMethod("setTitle")
    public abstract void setTitle(
            @BridgeCaller BridgeHost context,
            @BridgeParam("title") String title
    );
}
