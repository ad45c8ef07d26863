// Stand-in for the maker's socialbase downloader (not served): downloads a URL to a file, written from the project's callers.
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** The stages of a download. */
public interface IDownloadListener {
    void onPrepare(DownloadInfo info);

    void onFirstStart(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onRetry(DownloadInfo info, BaseException retryException);

    void onRetryDelay(DownloadInfo info, BaseException retryException);

    void onProgress(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onSuccessed(DownloadInfo info);

    void onFailed(DownloadInfo info, BaseException exception);

    void onCanceled(DownloadInfo info);

    void onFirstSuccess(DownloadInfo info);
}
