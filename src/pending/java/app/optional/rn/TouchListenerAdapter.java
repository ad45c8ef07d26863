/*
 * Partial GestureListener whose start, move and end hooks all return false; subclasses must still
 * implement shouldCancel, which is left abstract.
 */
package app.optional.rn;

public abstract class TouchListenerAdapter implements GestureListener {
    @Override
    public boolean shouldStart(GestureHandler handler, GestureHandler preBegan) {
        return false;
    }

    @Override
    public boolean shouldMove(GestureHandler handler, GestureHandler preActive) {
        return false;
    }

    @Override
    public boolean shouldEnd(GestureHandler handler, GestureHandler preEnd) {
        return false;
    }
}
