/*
 * Exposes tryForceUpgrade to the game over the bridge. It installs a callback on the upgrade
 * service, then starts the check on the current activity. Whichever callback method the service
 * calls answers the bridge call with a {code} object.
 */
package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCode;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import org.json.JSONObject;

/** The game's way to the forced upgrade: answers {code} (UpgradeCode: 1000 the dialog shows, 2001-2003 none). */
public class UpgradeModule implements BaseModule {
    private final GameApplication mGameApplication;

    public UpgradeModule(GameApplication gameApplication) {
        mGameApplication = gameApplication;
    }

    @UNBridgeMethod(callName = "tryForceUpgrade")
    public void tryForceUpgrade(@UNBridgeParam UNBridgeContext bridgeContext) {
        IUpgradeService service = ComponentsHelper.getComponent(IUpgradeService.class);
        // The callback is set before tryForceUpgrade starts, so it is in place whatever the
        // service reports.
        service.setUpgradeCallBack(new IUpgradeCallBack() {
            @Override
            public void onUpgradeSuccess() {
                // Success is answered with UpgradeCode.UPGRADE_NEED, not with a code of its own.
                answer(UpgradeCode.UPGRADE_NEED);
            }

            @Override
            public void onUpgradeFailed(int errorCode) {
                // A failure passes the service's error code through unchanged.
                answer(errorCode);
            }

            private void answer(int code) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", code);
                bridgeContext.callBackResult(result);
            }
        });
        service.tryForceUpgrade(mGameApplication.getCurrentActivity());
    }
}
