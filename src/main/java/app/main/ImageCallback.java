package app.main;

import android.graphics.Bitmap;

/** The answer of an image load. */
public interface ImageCallback {
    void onSuccess(Bitmap bitmap);

    /**
     * Failure carries no cause, so callers can't tell errors apart.
     */
    void onFailed();
}
