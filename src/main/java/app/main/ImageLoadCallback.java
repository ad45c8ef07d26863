package app.main;

import android.graphics.Bitmap;

/** Told whether an image loaded. */
public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    /**
     * Failure carries no cause, so callers can't tell errors apart.
     */
    void onFailed();
}
