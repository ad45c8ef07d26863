/*
 * An abstraction over a decoder that reports the full image dimensions and decodes one rectangular
 * region into a bitmap using the given options. The decode can return null. recycle releases the
 * decoder.
 */
package app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class RegionDecoder {

    public abstract int getWidth();

    public abstract int getHeight();

    @Nullable
    public abstract Bitmap decodeRegion(@NonNull Rect rect, @NonNull BitmapFactory.Options options);

    public abstract void recycle();

}
