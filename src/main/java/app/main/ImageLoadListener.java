package app.main;

import android.graphics.Bitmap;

/** The answer of ImageResolver. */
public interface ImageLoadListener {
    void onBitmapLoaded(Bitmap bitmap);

    /**
     * Also called when no image config is set up to load a URL.
     */
    void onLoadFailed();
}
