/*
 * Exposes one synchronous bridge call that passes a GPU model string to the GPM monitor component
 * and returns the graphic level it picks. The component is looked up again on every call and
 * stored in a field, replacing the previous one.
 */
package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.module.gpm.api.IGPMMonitorService;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

public class GPMMonitorModule implements BaseModule {
    private GameApplication mGameApplication;

    private IGPMMonitorService service;

    public GPMMonitorModule(GameApplication gameApplication) {
        mGameApplication = gameApplication;
    }

    @UNBridgeMethod(callName = "requestGraphicLevel", sync = true)
    public int requestGraphicLevel(@UNBridgeParam("gpuModel") String gpuModel) {
        // The lookup runs on every call, so the field always holds the component fetched most
        // recently.
        service = ComponentsHelper.getComponent(IGPMMonitorService.class);
        return service.requestGraphicLevel(gpuModel);
    }


}
