/*
 * Adapts the platform BitmapRegionDecoder to RegionDecoder by passing each call straight through
 * to it.
 */
package app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RegionDecoderWrapper extends RegionDecoder {

    @NonNull
    private final BitmapRegionDecoder decoder;

    public RegionDecoderWrapper(@NonNull BitmapRegionDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getHeight() {
        return decoder.getHeight();
    }

    @Override
    @Nullable
    public Bitmap decodeRegion(@NonNull Rect rect, @NonNull BitmapFactory.Options options) {
        // Returns whatever the platform decoder gives, including null when the region cannot be
        // decoded. A rectangle outside the image makes the platform call throw instead.
        return decoder.decodeRegion(rect, options);
    }

    @Override
    public void recycle() {
        // After this call the platform decoder may not be used again, so no other method here
        // should be called either.
        decoder.recycle();
    }

}
