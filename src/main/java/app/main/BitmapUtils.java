package app.main;

import android.graphics.Bitmap;

/** Bitmaps for the share dialogs. */
public class BitmapUtils {
    /** The tallest bitmap an image view draws in one piece. */
    private static final int MAX_HEIGHT = 4096;

    /** A long image as the scrolling view shows it: scaled down, keeping its shape, when it is taller than a view draws. */
    public static Bitmap getLongImageBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getHeight() <= MAX_HEIGHT) {
            return bitmap;
        }
        // The width scales by the same ratio: 1080×8192 becomes 540×4096. It is at least 1, since
        // createScaledBitmap rejects a width of 0.
        int width = Math.max(1, bitmap.getWidth() * MAX_HEIGHT / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, MAX_HEIGHT, true);
    }
}
