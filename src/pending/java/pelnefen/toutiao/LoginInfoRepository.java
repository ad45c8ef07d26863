/*
 * Callback-based access to stored login info, plus an onTerminate hook for shutdown.
 */
package pelnefen.toutiao;

public interface LoginInfoRepository {

    void queryLatestAccounts(AccountListCallback listCallback);

    void queryByUid(long uid,AccountListCallback listCallback);

    void queryLatest(AccountCallback callback);

    void saveLoginInfo(LoginInfo2 loginInfo,SaveLoginInfoCallback callback);

    void onTerminate();
}
