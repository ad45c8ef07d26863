/*
 * The host performs the share SDK's downloads; name, save path and URL identify a file both to
 * download and to cancel.
 */
package com.bytedance.ttgame.module.share.api.depend;

import com.bytedance.ttgame.module.share.api.callback.OnTTDownloadListener;

/** How the share SDK downloads a file. */
public interface ITTShareDownloadConfig {
    void onDownloadFile(String fileName, String savePath, String downloadUrl, OnTTDownloadListener downloadListener);

    void onCancelDownload(String fileName, String savePath, String downloadUrl);
}
