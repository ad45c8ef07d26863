/*
 * A value snapshot that DownloadService.queryDownloadInfo fills from a task under its lock; its
 * final fields don't follow later progress.
 */
package com.bytedance.ttgame.module.download.api;

/** What queryDownloadInfo tells of a task. */
public class DownloadData {
    /**
     * One of DownloadService's STATUS_ constants.
     */
    private final int downLoadStatus;
    /**
     * The main URL the task is keyed by.
     */
    private final String urlKey;
    /**
     * File name only, without its directory.
     */
    private final String inputFileName;
    private final long downloadedSize;
    /**
     * 0 before the first response, and -1 when the server gave no length.
     */
    private final long totalSize;

    public DownloadData(int downLoadStatus, String urlKey, String inputFileName, long downloadedSize, long totalSize) {
        this.downLoadStatus = downLoadStatus;
        this.urlKey = urlKey;
        this.inputFileName = inputFileName;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public String getInputFileName() {
        return inputFileName;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
