/*
 * Receives one stored LoginInfo2 on success, or an error code and message.
 */
package pelnefen.toutiao;

public interface AccountCallback {
    void onSuccess(LoginInfo2 loginInfo);

    void onError(int errorCode, String message);
}
