/*
 * Callbacks for a share download: start, cancel, failure with its cause, progress, and success.
 */
package com.bytedance.ttgame.module.share.api.callback;

/**
 * 分享时的下载回调
 */
public interface OnTTDownloadListener {
    void onStart();

    void onCanceled();

    void onFailed(Throwable e);

    void onProgress(int progress);

    void onSuccessed();
}
