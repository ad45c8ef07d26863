/*
 * Turns the debug service's floating icon on ("showMagicBox") or off ("hideMagicBox"), logging
 * each request first.
 */
package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.module.debug.api.IDebugService;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.annotation.UNBridgeMethod;

public class DebugSdkModule implements BaseModule {

    private GameApplication mGameApplication;

    public DebugSdkModule(GameApplication game){

        this.mGameApplication = game;
    }

    @UNBridgeMethod(callName = "showMagicBox")
    public void showMagicBox() {
        SdkLog.i("SdkInteraction", "showMagicBox");
        IDebugService debug = ComponentsHelper.getComponent(IDebugService.class);
        debug.showDebugFloatIcon(true);
    }

    @UNBridgeMethod(callName = "hideMagicBox")
    public void hideMagicBox() {
        SdkLog.i("SdkInteraction", "hideMagicBox");
        IDebugService debug = ComponentsHelper.getComponent(IDebugService.class);
        debug.showDebugFloatIcon(false);
    }
}
