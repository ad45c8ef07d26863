package app.main;

/** How the share SDK downloads the files it shares. */
public interface ShareDownloadApi {
    void downloadFile(ShareContent content, String url, String destFilePath, String destFileName, DownloadCallback downloadListener);

    /**
     * Takes the same content, url, path and name as the download it cancels.
     */
    void cancelDownload(ShareContent content, String url, String filePath, String fileName);
}
