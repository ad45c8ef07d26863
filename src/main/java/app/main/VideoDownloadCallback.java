package app.main;

/** The answer of VideoResolver: the local path of the video. */
public interface VideoDownloadCallback {
    void onDownloaded(String path);

    /**
     * Heard on a failed or canceled download, or with no download config.
     */
    void onFailed();
}
