// Stand-in for the maker's socialbase downloader (not served): downloads a URL to a file, written from the project's callers.
package com.ss.android.socialbase.downloader.model;

/** The state of one download. */
public class DownloadInfo {
    volatile long totalBytes;
    volatile long curBytes;

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setBytes(long curBytes, long totalBytes) {
        this.curBytes = curBytes;
        this.totalBytes = totalBytes;
    }
}
