package optional.im;

/**
 * Hears the uploads of a message's attachments. The uploader calls the second set of names; they
 * hand on to the first, which its listeners write, the last attachment's event marked as such.
 */
public interface UploadTaskListener {
    void onUploadProgress(UploadEvent event);

    void onUploadSuccess(UploadEvent event, boolean last);

    void onUploadFailed(UploadErrorEvent event, boolean last);

    void onGetUrlSuccess(UploadEvent event, boolean last);

    void onGetUrlFailed(UploadErrorEvent event, boolean last);

    default void onProgress(UploadEvent event) {
        onUploadProgress(event);
    }

    default void onInfoUpdated(UploadEvent event, boolean last) {
        onUploadSuccess(event, last);
    }

    default void onFinished(UploadEvent event, boolean last) {
        onGetUrlSuccess(event, last);
    }

    default void onFailed(UploadErrorEvent event, String reason) {
        // The last attachment is the one where position + 1 reaches total: with total 3, position
        // 2 is last. A total of 0 or below makes every event last.
        onUploadFailed(event, event.getPosition() + 1 >= event.getTotal());
    }

    default void onError(UploadErrorEvent event, String reason) {
        // Uses the same rule for the last attachment as onFailed().
        onGetUrlFailed(event, event.getPosition() + 1 >= event.getTotal());
    }
}
