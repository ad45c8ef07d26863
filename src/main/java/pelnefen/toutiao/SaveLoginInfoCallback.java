/*
 * Outcome of saving login info: plain success, or an error code with a message.
 */
package pelnefen.toutiao;

public interface SaveLoginInfoCallback {

    void onSuccess();

    void onError(int errorCode, String message);
}
