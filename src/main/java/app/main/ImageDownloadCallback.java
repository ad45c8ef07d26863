package app.main;

/** The answer of ImageResolver.download: the local path of the image. */
public interface ImageDownloadCallback {
    void onDownloaded(String path);

    /**
     * ImageResolver calls this for both failed and canceled downloads.
     */
    void onDownloadFailed();
}
