/*
 * A drawable that fills one fixed rectangle with a single solid color. setColor updates the paint
 * and invalidates the drawable so its host redraws.
 */
package app.main;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ColorRectDrawable extends Drawable {

    private final Paint mPaint = new Paint();
    private int mColor = 0;
    private RectF mRect;

    public ColorRectDrawable(int color, RectF rect) {
        this.mColor = color;
        mPaint.setColor(mColor);
        this.mRect = rect;
    }

    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);

        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Draws the rectangle passed to the constructor and ignores getBounds(). That rectangle is
        // held by reference, so later changes to it move what is drawn.
        canvas.drawRect(mRect, mPaint);
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is rounded to the nearest pixel. For example, a width of 10.6 gives
        // (int) 11.1 = 11, and a width of 10.4 gives 10.
        return (int) (mRect.width() + 0.5f);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (mRect.height() + 0.5f);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
