/*
 * Outcome of a task: plain success, or an error code with a message.
 */
package pelnefen.toutiao;

public interface TaskCallback {
    void onSuccess();

    void onError(int errorCode, String message);
}
