/*
 * Recognises a drag. Once a touch begins, the gesture completes if it moves more than slop pixels
 * in an allowed direction with exactly the required pointer count. It fails if timeout
 * milliseconds pass first, or if the touch lifts short of that distance. A Handler schedules the
 * timeout, and onReset and onStop clear it so fail() cannot fire for a gesture that is already
 * over.
 */
package app.optional.rn;

import android.os.Handler;
import android.view.MotionEvent;

public class LongPressGestureDetector extends GestureHandler<LongPressGestureDetector> {

    private static final long DEFAULT_TIMEOUT = 800;
    private static final long DEFAULT_SLOP = 160;
    private static final int DEFAULT_DIRECTION = 1;
    private static final int DEFAULT_POINTERS = 1;

    private long timeout = DEFAULT_TIMEOUT;
    private long slop = DEFAULT_SLOP;
    private float downX, downY;
    private int pointerCount;
    private int direction = DEFAULT_DIRECTION;
    private int requiredPointers = DEFAULT_POINTERS;
    private Handler handler;
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            fail();
        }
    };

    public void setRequiredPointers(int pointers) {
        requiredPointers = pointers;
    }

    public void setDirection(int val) {
        direction = val;
    }

    private void onDown(MotionEvent event) {
        downX = event.getRawX();
        downY = event.getRawY();

        begin();

        pointerCount = 1;

        if (handler == null) {
            handler = new Handler();
        } else {
            // Reusing the handler clears any timeout left from an earlier gesture before the new
            // one is scheduled.
            handler.removeCallbacksAndMessages(null);
        }


        handler.postDelayed(timeoutRunnable, timeout);
    }

    // Direction bits: 1 right, 2 left, 4 up, 8 down.
    private boolean checkMove(MotionEvent event) {
        // With a required count of 2, for example, a one-finger drag never completes, however far
        // it goes.
        if (pointerCount != requiredPointers) {
            return false;
        } else if (((direction & 1) != 0 && event.getRawX() - downX > slop)
                || ((direction & 2) != 0 && downX - event.getRawX() > slop)
                || ((direction & 4) != 0 && downY - event.getRawY() > slop)
                || ((direction & 8) != 0 && event.getRawY() - downY > slop)) {
            handler.removeCallbacksAndMessages(null);

            activate();
            end();
            return true;
        } else {
            return false;
        }
    }

    private void onUp(MotionEvent event) {
        if (!checkMove(event)) {
            fail();
        }
    }

    @Override
    protected void onTouchEvent(MotionEvent event) {
        // Read once, so the event that starts the gesture in state 0 does not also run the state-2
        // branch in the same call.
        int currentState = getState();

        if (currentState == 0) {
            onDown(event);
        }

        if (currentState == 2) {
            checkMove(event);

            // The count is raised after checkMove, so an extra pointer is counted only from the
            // next event on.
            if (event.getPointerCount() > pointerCount) {
                pointerCount = event.getPointerCount();
            }

            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onUp(event);
            }
        }
    }

    @Override
    protected void onReset() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
