package app.optional.rating;

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback;

/** Told, instead of the default dialog showing, that the app's own dialog may show; it reports through the callback. */
public interface PraiseDialogReadyCallback {
    /**
     * Heard on the thread calling showPraiseDialog; events go through callback.
     */
    void onPraiseDialogReady(IPraiseDialogCallback callback);
}
