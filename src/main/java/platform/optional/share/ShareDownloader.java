/*
 * Implements the share module's file download hook with the downloader library and the application
 * context. Each request downloads a URL to a named file under a save path, with five retries and
 * monitoring under a share scene. The downloader's main-thread callbacks are translated into the
 * share listener. Cancelling looks up the download id from the same URL and save path and cancels
 * that id.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.callback.OnTTDownloadListener;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDownloadConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class ShareDownloader implements ITTShareDownloadConfig {

    @Override
    public void onDownloadFile(String fileName, String savePath,
                               String downloadUrl, final OnTTDownloadListener downloadListener) {
        // A null listener is allowed, because every forwarding callback checks for it.
        Downloader.with(SdkCoreData.getInstance().getAppContext())
                .url(downloadUrl)
                .name(fileName)
                .savePath(savePath)
                .retryCount(5)
                .needSDKMonitor(true)
                .monitorScene("TTShare")
                .mainThreadListener(new IDownloadListener() { //设置主线程下载listener
                    // Prepare, first start, retry, retry delay and first success are not forwarded
                    // to the listener.
                    @Override
                    public void onPrepare(DownloadInfo info) {
                    }

                    @Override
                    public void onFirstStart(DownloadInfo info) {
                    }

                    @Override
                    public void onStart(DownloadInfo info) {
                        if (downloadListener != null) {
                            downloadListener.onStart();
                        }
                    }

                    @Override
                    public void onRetry(DownloadInfo info, BaseException retryException) {
                    }

                    @Override
                    public void onRetryDelay(DownloadInfo info, BaseException retryException) {
                    }

                    @Override
                    public void onProgress(DownloadInfo info) {
                        // Example: 2500 of 10000 bytes gives 2500 × 100 / 10000 = 25; integer
                        // division truncates, so 9999 of 10000 reports 99.
                        long totalBytes = info.getTotalBytes();
                        // 总大小未知时进度按0处理
                        int progress = totalBytes > 0 ? (int) (info.getCurBytes() * 100 / totalBytes) : 0;
                        if (downloadListener != null) {
                            downloadListener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onPause(DownloadInfo info) {
                        // A pause is reported to the listener as onStart.
                        if (downloadListener != null) {
                            downloadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccessed(DownloadInfo info) {
                        if (downloadListener != null) {
                            downloadListener.onSuccessed();
                        }
                    }

                    @Override
                    public void onFailed(DownloadInfo info, BaseException exception) {
                        if (downloadListener != null) {
                            // The downloader's exception is passed to the listener unchanged.
                            downloadListener.onFailed(exception);
                        }
                    }

                    @Override
                    public void onCanceled(DownloadInfo info) {
                        if (downloadListener != null) {
                            downloadListener.onCanceled();
                        }
                    }

                    @Override
                    public void onFirstSuccess(DownloadInfo info) {
                    }
                })
                .download();
    }

    @Override
    public void onCancelDownload(String fileName, String savePath,
                                 String downloadUrl) {
        // The id comes from the URL and save path alone, so both must match the values given to
        // onDownloadFile.
        int downloadId = Downloader
                .getInstance(SdkCoreData.getInstance().getAppContext()).getDownloadId(downloadUrl, savePath);
        Downloader.getInstance(SdkCoreData.getInstance().getAppContext()).cancel(downloadId);
    }
}
