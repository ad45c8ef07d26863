/*
 * Wraps another drawable and draws it through an optional clip. The clip is a rectangle inset from
 * each side by a fraction of the wrapped drawable's intrinsic size, with rounded corners on newer
 * platforms. Bounds, alpha, color filter, opacity and intrinsic size are passed through to the
 * wrapped drawable. The wrapper also registers itself as that drawable's callback, so the inner
 * drawable's invalidations and scheduled frames reach the wrapper's own host. setClipRatios and
 * setCornerRatio rebuild the clip at once; draw only applies the clip that was prepared.
 */
package app.main;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CornerClipDrawable<T extends Drawable> extends Drawable implements Drawable.Callback {

    /**
     * Set once in the constructor. The null checks below only matter if a null was passed in, and
     * in that case the constructor's setCallback call would already fail.
     */
    private T mDrawable;

    /**
     * These are fractions of the intrinsic width or height cut from each side. 0 means no inset on
     * that side.
     */
    private float clipLeftRatio = 0.F;
    private float clipTopRatio = 0.F;
    private float clipRightRatio = 0.F;
    private float clipBottomRatio = 0.F;

    private final RectF clipRect = new RectF();

    private float cornerRatio = 0.F;

    private final RectF mRect = new RectF();

    private final Path clipPath = new Path();

    private boolean useClipPath = false;//android 4.3以上使用
    private boolean useClipRect = false;//android 4.3以下使用

    public CornerClipDrawable(T drawable) {
        this.mDrawable = drawable;
        mDrawable.setCallback(this);
    }

    public T getDrawable() {
        return mDrawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mDrawable != null) {
            // The canvas is saved only when a clip is applied, so that restore removes exactly
            // that clip and nothing the caller set up.
            final boolean clipRequired = useClipPath || useClipRect;
            if (clipRequired) {
                canvas.save();
            }
            if (useClipPath) {
                canvas.clipPath(clipPath);
            } else if (useClipRect) {
                canvas.clipRect(clipRect);
            }
            mDrawable.draw(canvas);
            if (clipRequired) {
                canvas.restore();
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : super.getIntrinsicHeight();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (mDrawable != null) {
            mDrawable.setBounds(left, top, right, bottom);
        }
        mRect.set(left, top, right, bottom);
    }

    @Override
    public void setBounds(@NonNull Rect rect) {
        super.setBounds(rect);
        if (mDrawable != null) {
            mDrawable.setBounds(rect);
        }
        mRect.set(rect);
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        // With no wrapped drawable the wrapper reports OPAQUE.
        return mDrawable != null ? mDrawable.getOpacity() : PixelFormat.OPAQUE;
    }

    public void setClipRatios(float left, float top, float right, float bottom) {
        this.clipLeftRatio = left;
        this.clipTopRatio = top;
        this.clipRightRatio = right;
        this.clipBottomRatio = bottom;

        updateClip();
    }

    public void setCornerRatio(float cornerRatio) {
        this.cornerRatio = cornerRatio;

        updateClip();
    }

    private void updateClip() {
        // When every ratio is 0 or negative, both clip flags are cleared and the wrapped drawable
        // is drawn unclipped.
        final boolean enable = clipLeftRatio > 0 || clipTopRatio > 0 || clipRightRatio > 0 || clipBottomRatio > 0 || cornerRatio > 0;
        if (!enable) {
            useClipPath = false;
            useClipRect = false;
            invalidateSelf();
            return;
        }

        // The clip uses the intrinsic size, not the bounds, and is fixed when a setter runs. If
        // the wrapped drawable's size changes later, a setter has to be called again. Example:
        // intrinsic 200x100 with left 0.1, top 0.2 and right 0.2 gives (20, 20, 160, 100).
        clipRect.set((int) (getIntrinsicWidth() * clipLeftRatio)
                , (int) (getIntrinsicHeight() * clipTopRatio)
                , (int) (getIntrinsicWidth() - getIntrinsicWidth() * clipRightRatio)
                , (int) (getIntrinsicHeight() - getIntrinsicHeight() * clipBottomRatio));

        // From API 18 on, a rounded-rect path is used. Each corner radius is half the clip side
        // times cornerRatio. For example, a 140x80 clip with ratio 0.5 gives radii 35 and 20, and
        // a ratio of 1 gives an ellipse. Older platforms get a plain rectangle, and cornerRatio is
        // ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clipPath.rewind();
            clipPath.addRoundRect(clipRect, (clipRect.width() / 2.0f) * cornerRatio, (clipRect.height() / 2.0f) * cornerRatio, Path.Direction.CCW);
            useClipPath = true;
        } else {
            useClipRect = true;
        }

        invalidateSelf();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Reports this wrapper, not the inner drawable, to the host. The host knows only the
        // wrapper, so that is the drawable it must redraw or schedule for.
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }
}
