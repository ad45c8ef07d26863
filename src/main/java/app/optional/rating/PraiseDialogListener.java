package app.optional.rating;

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback;

/** A praise dialog of the app's own, shown with the callback it reports through. */
public interface PraiseDialogListener {
    /**
     * The app shows its dialog and reports its events through callback.
     */
    void onPraiseDialogShow(IPraiseDialogCallback callback);
}
