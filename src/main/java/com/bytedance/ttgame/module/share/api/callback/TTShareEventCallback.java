/*
 * Receives a share's events: the download status with its link and model, the final TTShareResult,
 * and the permission grant outcome with a log string. ShareService itself calls only
 * onShareResultEvent, for its early failures with codes 10023 and 11003, and only when the model
 * holds a non-null callback.
 */
package com.bytedance.ttgame.module.share.api.callback;

import com.bytedance.ttgame.module.share.api.entity.TTShareDownloadStatus;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;
import com.bytedance.ttgame.module.share.api.entity.TTSharePermissionType;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;

/**
 * 分享时各个事件的回调
 * 包括下载、分享内容、获取权限情况
 */
public interface TTShareEventCallback {

    void onDownloadEvent(TTShareDownloadStatus status, String link,
                         TTShareModel shareModel);

    void onShareResultEvent(TTShareResult shareResult);

    void onPermissionGrantedEvent(TTSharePermissionType permissionType,
                                  TTShareModel shareModel, String permissionLog);

    /**
     * Abstract base whose three methods all do nothing, so a subclass overrides just the events it
     * needs; it declares no abstract methods.
     */
    abstract class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onDownloadEvent(TTShareDownloadStatus status, String link,
                                    TTShareModel shareModel) {
        }

        @Override
        public void onShareResultEvent(TTShareResult shareResult) {
        }

        @Override
        public void onPermissionGrantedEvent(TTSharePermissionType permissionType,
                                             TTShareModel shareModel, String permissionList) {
        }
    }
}
