/*
 * Holds a fixed snapshot of one download: its status, URL, file path, error and byte counts. The
 * constructor derives progress from the byte counts. Every field is final, so a listener can keep
 * the object after the event.
 */
package com.bytedance.ttgame.module.download.api;

/** A download's state when one of its events is sent. */
public class DownloadStatusInfo {
    private final int status;
    private final float progress;
    private final String currentUrl;
    private final String filePath;
    private final int errorCode;
    private final String errorMsg;
    private final long downloadedSize;
    private final long totalSize;

    public DownloadStatusInfo(int status, String currentUrl, String filePath, int errorCode, String errorMsg,
                              long downloadedSize, long totalSize) {
        this.status = status;
        // Progress is the fraction of bytes done, so 512 of 2048 gives 0.25. A total of zero or
        // less gives 0 instead of dividing by zero.
        this.progress = totalSize > 0 ? (float) downloadedSize / totalSize : 0f;
        this.currentUrl = currentUrl;
        this.filePath = filePath;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public int getStatus() {
        return status;
    }

    public float getProgress() {
        return progress;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
