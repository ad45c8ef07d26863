package com.bytedance.ttgame.module.download.api;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * Downloads files over HTTP, each task named by its URL; a paused task resumes from the bytes it
 * has. Tasks beyond the maximum count wait their turn.
 */
public interface IDownloadService extends IService {
    /**
     * The config's URL names the task, and later calls take that same string.
     */
    void startDownload(DownloadConfig config, IDownloadListener listener);

    void pauseDownload(String url);

    void resumeDownload(String url);

    /** Stops the task, deletes its file and forgets it. */
    void deleteDownload(String url);

    /** The task's state, or null when no task has this URL. */
    DownloadData queryDownloadInfo(String url);

    /** False, and nothing changes, for a count below 1. */
    boolean setDownlodingTaskCountMax(int max);

    /**
     * The count set last by setDownlodingTaskCountMax. Tasks beyond it wait.
     */
    int getDownlodingTaskCountMax();

    /** Bytes per second for the task; 0 or less lifts the limit. */
    void setThrottleNetSpeed(String url, long bytesPerSecond);

    /** Reports each finished download to the SDK's monitor. */
    void initDownloadMonitor(Context context, SdkConfig config);
}
