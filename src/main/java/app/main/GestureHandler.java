/*
 * Feeds touch events to a platform GestureDetector and ScaleGestureDetector and forwards their
 * callbacks to one SimpleGestureListener. It also adds onUp and onPointerUp notifications that
 * those detectors do not provide. A caller can suppress the rest of the current gesture: the
 * detectors get one synthetic cancel, and events are then ignored until the next ACTION_DOWN. A
 * caller can also disable the handler outright. The constructor turns off quick scale and tries to
 * lower the scale detector's minimum span through reflection.
 */
package app.main;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.reflect.Field;

public class GestureHandler {

    /**
     * Set by suppressTouches and cleared on each ACTION_DOWN. While it is set, onTouchEvent
     * returns false without passing events on.
     */
    private boolean suppressed;
    /**
     * Nothing shown clears this, so disabling is one-way.
     */
    private boolean disabled;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private SimpleGestureListener listener;

    /**
     * Passes each detector callback through to the listener field, reading the field at call time.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return listener.onDown(motionEvent);
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            listener.onShowPress(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return listener.onSingleTapUp(motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return listener.onScroll(motionEvent, motionEvent1, v, v1);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            listener.onLongPress(motionEvent);
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return listener.onFling(motionEvent, motionEvent1, v, v1);
        }
    };

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            return listener.onScale(scaleGestureDetector);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return listener.onScaleBegin(scaleGestureDetector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            listener.onScaleEnd(scaleGestureDetector);
        }
    };

    /**
     * Makes sure the synthetic cancel is sent only once per suppressed gesture.
     */
    private boolean cancelSent = false;

    public GestureHandler(@NonNull Context context, @NonNull SimpleGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, gestureListener);
        // Double-tap callbacks go straight to the listener, with no adapter in between.
        gestureDetector.setOnDoubleTapListener(listener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Quick scale, a double tap followed by a drag, exists from KitKat on. Turning it off
            // stops that motion from starting a scale.
            scaleDetector.setQuickScaleEnabled(false);
        }

        // 缩放的最小差值 mMinSpan 通过反射设为1
        try {
            // If the field lookup or write fails for any reason, the Throwable is only printed and
            // the detector keeps its built-in minimum span.
            Field m = ScaleGestureDetector.class.getDeclaredField("mMinSpan");
            m.setAccessible(true);
            m.set(scaleDetector, 1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Once disabled, every event is reported as unhandled and the detectors never see it.
        if (disabled) {
            return false;
        }

        // A new gesture clears suppression, so suppressTouches affects only the gesture in
        // progress.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            suppressed = false;
            cancelSent = false;
        }

        if (suppressed) {
            if (!cancelSent) {
                long downTime = SystemClock.uptimeMillis();
                // The cancel uses the current uptime as both its down time and event time,
                // position (0,0) and no meta state. Both detectors receive it so each can end
                // whatever gesture, such as a pending long press or a scale, it was tracking.
                MotionEvent cancel = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                gestureDetector.onTouchEvent(cancel);
                scaleDetector.onTouchEvent(cancel);
                cancelSent = true;
            }
            return false;
        }

        // Only the gesture detector's result is returned. The scale detector always sees the
        // event, but its result is ignored.
        boolean handled = gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        // Both a normal lift and a cancel end the gesture with onUp, which runs after the
        // detectors have handled the event.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onUp();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Passes the id of the pointer that lifted, not its index, so listeners can match it
            // against ids seen in earlier events.
            listener.onPointerUp(event.getPointerId(event.getActionIndex()));
        }

        return handled;
    }

    /**
     * Takes effect on the next event. Unless that event is an ACTION_DOWN, it triggers the
     * synthetic cancel and returns false.
     */
    public void suppressTouches() {
        this.suppressed = true;
    }

    public void disable() {
        this.disabled = true;
    }

    /**
     * A listener whose boolean callbacks all return false and whose void callbacks all do nothing,
     * so subclasses override only what they need. onUp and onPointerUp are the extra hooks that
     * onTouchEvent calls.
     */
    public static class SimpleGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

        public void onUp() {

        }

        public void onPointerUp(int pointerId) {

        }
    }

}
