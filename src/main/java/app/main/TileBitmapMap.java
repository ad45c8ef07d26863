/*
 * Holds decoded bitmaps keyed by tile for one scale level. A scale below 1 is rejected at
 * construction.
 */
package app.main;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

class TileBitmapMap {

    final int scale;
    final ArrayMap<PooledTile, Bitmap> tiles = new ArrayMap<>();

    public TileBitmapMap(int scale) {
        if (scale < 1) throw new IllegalArgumentException("scale must >= 1");
        this.scale = scale;
    }

}
