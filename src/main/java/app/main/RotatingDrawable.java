/*
 * Wraps another drawable and turns it in fixed angle steps so it works as a spinner. start posts
 * the drawable itself as a Runnable through scheduleSelf. Each run advances rotation, invalidates
 * and schedules the next frame after frameDelay, until stop or hiding cancels the pending frame.
 * draw rotates the canvas around a pivot inside the wrapped drawable's bounds, and most other
 * Drawable calls go to that drawable. Settings live in RotatingState, which also serves as the
 * ConstantState used to clone the spinner.
 */
package app.main;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class RotatingDrawable extends Drawable
        implements Animatable, Drawable.Callback, Runnable {
    /**
     * Holds the pivot, frame count, frame delay and wrapped drawable; each clone gets its own copy
     * through RotatingState's copying constructor.
     */
    private RotatingState state;
    private boolean mMutated;
    /**
     * Current angle in degrees, advanced by angleStep on each frame and wrapped back to 0 in run.
     */
    private float rotation;
    private float angleStep;
    private boolean mRunning;

    public RotatingDrawable(Drawable drawable) {
        this.state = new RotatingState(null, this, null);
        this.state.mDrawable = drawable;
        this.state.pivotX = 0.5F;
        this.state.pivotXRelative = true;
        this.state.pivotY = 0.5F;
        this.state.pivotYRelative = true;

        // Defaults are 12 frames of 30 degrees each, 100 ms apart, so one full turn takes 1.2
        // seconds.
        setFrameCount(12);
        setFrameDelay(100);
        init();
    }

    private RotatingDrawable(RotatingState orig, Resources res) {
        this.state = new RotatingState(orig, this, res);
        init();
    }

    private void init() {
        // frameCount must be above zero, otherwise the float division gives an infinite step.
        angleStep = 360.0F / this.state.frameCount;

        Drawable drawable = this.state.mDrawable;
        if (drawable != null) {
            // Registering as callback sends the inner drawable's invalidate and schedule requests
            // through this wrapper's forwarding methods.
            drawable.setCallback(this);
            drawable.setFilterBitmap(true);
            if ((drawable instanceof BitmapDrawable)) {
                ((BitmapDrawable) drawable).setAntiAlias(true);
            }
        }
    }

    public void draw(Canvas canvas) {
        // Saving and restoring to the count keeps the rotation from affecting whatever draws on
        // the canvas afterwards.
        int count = canvas.save();
        Drawable drawable = this.state.mDrawable;
        Rect bounds = drawable.getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        float pivotX;
        float pivotY;
        // A relative pivot is a fraction of the bounds size: bounds with left 10 and right 50 and
        // pivotX 0.5 give 40 * 0.5 = 20, then 30 after adding left, which is the horizontal
        // center.
        if (this.state.pivotXRelative)
            pivotX = width * this.state.pivotX;
        else
            pivotX = this.state.pivotX;
        if (this.state.pivotYRelative)
            pivotY = height * this.state.pivotY;
        else
            pivotY = this.state.pivotY;

        canvas.rotate(this.rotation, pivotX + bounds.left, pivotY + bounds.top);
        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }

    public void start() {
        // Prevents a second chain of frames from starting when start is called twice.
        if (!this.mRunning) {
            this.mRunning = true;
            scheduleNextFrame();
        }
    }

    public void stop() {
        this.mRunning = false;
        unscheduleSelf(this);
    }

    public boolean isRunning() {
        return this.mRunning;
    }

    private void scheduleNextFrame() {
        // Removing the pending frame first stops repeated calls from queuing a second frame.
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + this.state.frameDelay);
    }

    public void run() {
        this.rotation += this.angleStep;
        // With 12 frames the angle goes 30, 60 and so on up to 330; the next step gives 360, which
        // exceeds 330 and wraps to 0, so the same position is never drawn twice in a row.
        if (this.rotation > 360.0F - this.angleStep) {
            this.rotation = 0.0F;
        }

        invalidateSelf();
        // run reschedules itself without checking mRunning; stop and setVisible(false) end the
        // loop by unscheduling.
        scheduleNextFrame();
    }

    public boolean setVisible(boolean visible, boolean restart) {
        // The wrapped drawable sees every visibility call, even one that leaves this wrapper's own
        // state unchanged.
        this.state.mDrawable.setVisible(visible, restart);

        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            // A running drawable restarts from 0 when visibility actually changed or a restart was
            // requested; a stopped one stays still. Hiding cancels the pending frame.
            if (this.mRunning && ((changed) || (restart))) {
                this.rotation = 0.0F;
                scheduleNextFrame();
            }
        }
        else {
            unscheduleSelf(this);
        }

        return changed;
    }

    public Drawable getDrawable() {
        return this.state.mDrawable;
    }

    public int getChangingConfigurations()
    {
        // Combines the configurations of the base class, the saved state and the wrapped drawable.
        return super.getChangingConfigurations() | this.state.mChangingConfigurations | this.state.mDrawable.getChangingConfigurations();
    }

    public void setAlpha(int alpha)
    {
        this.state.mDrawable.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter)
    {
        this.state.mDrawable.setColorFilter(colorFilter);
    }

    public int getOpacity()
    {
        return this.state.mDrawable.getOpacity();
    }

    @SuppressLint("NewApi")
    public void invalidateDrawable(Drawable who)
    {
        // Each forwarded callback passes this wrapper rather than the inner drawable as the
        // source, so the host acts on the drawable it actually holds.
        Drawable.Callback callback = getCallback();
        if (callback != null)
            callback.invalidateDrawable(this);
    }

    @SuppressLint("NewApi")
    public void scheduleDrawable(Drawable who, Runnable what, long when)
    {
        Drawable.Callback callback = getCallback();

        if (callback != null)
            callback.scheduleDrawable(this, what, when);
    }

    @SuppressLint("NewApi")
    public void unscheduleDrawable(Drawable who, Runnable what)
    {
        Drawable.Callback callback = getCallback();

        if (callback != null)
            callback.unscheduleDrawable(this, what);
    }

    public boolean getPadding(Rect padding)
    {
        return this.state.mDrawable.getPadding(padding);
    }

    public boolean isStateful()
    {
        return this.state.mDrawable.isStateful();
    }

    protected void onBoundsChange(Rect bounds)
    {
        // The wrapped drawable always fills exactly this wrapper's bounds, which draw then reads
        // to place the pivot.
        this.state.mDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public int getIntrinsicWidth()
    {
        return this.state.mDrawable.getIntrinsicWidth();
    }

    public int getIntrinsicHeight()
    {
        return this.state.mDrawable.getIntrinsicHeight();
    }

    public void setFrameCount(int frameCount)
    {
        // The step changes at once while the current angle is kept, so later frames may not land
        // on multiples of the new step.
        this.state.frameCount = frameCount;
        this.angleStep = (360.0F / this.state.frameCount);
    }

    public void setFrameDelay(int frameDelay)
    {
        this.state.frameDelay = frameDelay;
    }

    public Drawable.ConstantState getConstantState()
    {
        // The state is shared only when the wrapped drawable can itself be cloned, since the state
        // constructor rebuilds it from its own ConstantState.
        if (this.state.canConstantState())
        {
            this.state.mChangingConfigurations = getChangingConfigurations();
            return this.state;
        }
        return null;
    }

    public Drawable mutate()
    {
        // The wrapped drawable is mutated at most once, and only after the base mutate returns
        // this instance.
        if ((!this.mMutated) && (super.mutate() == this))
        {
            this.state.mDrawable.mutate();
            this.mMutated = true;
        }
        return this;
    }

    @SuppressWarnings("NullableProblems")
    final static class RotatingState extends Drawable.ConstantState {
        private boolean mCheckedConstantState;
        private boolean mCanConstantState;
        boolean pivotXRelative;
        float pivotX;
        boolean pivotYRelative;
        float pivotY;
        int frameCount;
        int frameDelay;
        int mChangingConfigurations;
        Drawable mDrawable;

        public RotatingState(RotatingState orig, RotatingDrawable owner, Resources res) {
            // With orig null the fields keep their defaults and the public constructor fills them
            // in. With orig set, the wrapped drawable is rebuilt from its own ConstantState, using
            // res when it is given, and bound to the new owner.
            if (orig != null) {
                if (res != null)
                    this.mDrawable = orig.mDrawable.getConstantState().newDrawable(res);
                else {
                    this.mDrawable = orig.mDrawable.getConstantState().newDrawable();
                }

                this.mDrawable.setCallback(owner);
                this.pivotXRelative = orig.pivotXRelative;
                this.pivotX = orig.pivotX;
                this.pivotYRelative = orig.pivotYRelative;
                this.pivotY = orig.pivotY;
                this.frameCount = orig.frameCount;
                this.frameDelay = orig.frameDelay;
                // A copied state is marked cloneable without asking the new inner drawable.
                this.mCheckedConstantState = true;
                this.mCanConstantState = true;
            }
        }

        public Drawable newDrawable() {
            return new RotatingDrawable(this, null);
        }

        public Drawable newDrawable(Resources res) {
            return new RotatingDrawable(this, res);
        }

        public int getChangingConfigurations() {
            return this.mChangingConfigurations;
        }

        public boolean canConstantState() {
            // The answer is computed once and cached, so later changes to the wrapped drawable's
            // ConstantState are not seen.
            if (!this.mCheckedConstantState) {
                this.mCanConstantState =
                        (this.mDrawable.getConstantState() != null);
                this.mCheckedConstantState = true;
            }
            return this.mCanConstantState;
        }
    }
}
