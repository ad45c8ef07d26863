/*
 * Adapts the share SDK's download configuration to the app's ShareDownloadApi, forwarding download
 * and cancel requests and wrapping the listener in a DownloadCallbackAdapter.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.depend.ITTShareDownloadConfig;

import app.main.DownloadCallback;
import app.main.ShareDownloadApi;
import app.main.ShareContent;

/**
 * 下载设置。SDK会使用开发者设置的下载地址和下载链接存放的文件路径来下载文件。
 */
public class ShareDownloadAdapter implements ShareDownloadApi {

    private ITTShareDownloadConfig config;

    public ShareDownloadAdapter(ITTShareDownloadConfig config) {
        this.config = config;
    }

    @Override
    public void downloadFile(ShareContent content, String url, String destFilePath, String destFileName, DownloadCallback downloadListener) {
        if (config != null) {
            config.onDownloadFile(destFileName, destFilePath, url, new DownloadCallbackAdapter(downloadListener));
        }
    }

    @Override
    public void cancelDownload(ShareContent content, String url, String filePath, String fileName) {
        if (config != null) {
            config.onCancelDownload(fileName, filePath, url);
        }
    }
}
