/*
 * Callbacks for one download's life: start, resume, progress, pause, success, failure and cancel,
 * each handed the state at that moment.
 */
package com.bytedance.ttgame.module.download.api;

import org.jetbrains.annotations.NotNull;

/** A download's events, on the main thread. */
public interface IDownloadListener {
    void onStart(@NotNull DownloadStatusInfo info);

    void onResume(@NotNull DownloadStatusInfo info);

    void onProgress(@NotNull DownloadStatusInfo info);

    void onPause(@NotNull DownloadStatusInfo info);

    void onSuccess(@NotNull DownloadStatusInfo info);

    void onFailed(@NotNull DownloadStatusInfo info);

    void onCanceled(@NotNull DownloadStatusInfo info);
}
