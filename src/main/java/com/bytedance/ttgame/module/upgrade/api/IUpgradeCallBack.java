/*
 * Receives the outcome of an upgrade attempt as success or an error code.
 */
package com.bytedance.ttgame.module.upgrade.api;

public interface IUpgradeCallBack {

    void onUpgradeSuccess();

    void onUpgradeFailed(int errorCode);

}
