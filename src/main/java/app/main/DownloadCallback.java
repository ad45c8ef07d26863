package app.main;

/** The progress of a download made for a share. */
public interface DownloadCallback {
    /**
     * ImageResolver ignores start and progress and treats failure and cancel alike.
     */
    void onStart();

    void onProgress(int progress);

    void onSuccess();

    void onFailed(Throwable throwable);

    void onCanceled();
}
