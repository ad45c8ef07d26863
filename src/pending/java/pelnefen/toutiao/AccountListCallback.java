/*
 * Receives a list of stored LoginInfo2 on success, or an error code and message.
 */
package pelnefen.toutiao;

import java.util.List;

public interface AccountListCallback {

    void onSuccess(List<LoginInfo2> loginInfoList);

    void onError(int errorCode, String message);
}
