/*
 * Four decision hooks, for start, move, end and cancel, each given two GestureHandler instances
 * and returning a boolean.
 */
package app.optional.rn;

public interface GestureListener {
    boolean shouldStart(GestureHandler preHandler, GestureHandler preBegan);

    boolean shouldMove(GestureHandler preBegan, GestureHandler preMove);

    boolean shouldEnd(GestureHandler preMove, GestureHandler preEnd);

    boolean shouldCancel(GestureHandler preEnd, GestureHandler preCancel);
}
