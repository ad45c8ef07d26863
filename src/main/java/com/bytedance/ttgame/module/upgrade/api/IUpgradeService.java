/*
 * Service contract that registers an upgrade result callback and starts a forced upgrade from an
 * activity.
 */
package com.bytedance.ttgame.module.upgrade.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface IUpgradeService extends IService {
    void setUpgradeCallBack(IUpgradeCallBack callBack);

    void tryForceUpgrade(Activity activity);
}
