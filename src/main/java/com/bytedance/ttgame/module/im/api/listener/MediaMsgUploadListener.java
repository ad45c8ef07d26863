/*
 * Upload callbacks for media messages, keyed by message uuid; every callback except progress also
 * says whether the event concerns the thumbnail.
 */
package com.bytedance.ttgame.module.im.api.listener;

/**
 * 媒体消息上传回调
 */

public interface MediaMsgUploadListener {

    void onUploadProgress(String uuid);

    void onUploadSuccess(String uuid, boolean isThumb);

    void onUploadFail(String uuid, boolean isThumb);

    void onGetUrlSuccess(String uuid, boolean isThumb);

    void onGetUrlFail(String uuid, boolean isThumb);
}
