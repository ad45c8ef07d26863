/*
 * Singleton LoginInfoRepository that passes each query and save, with its callback, straight to
 * the static LoginInfoDao methods. It closes the BillingDatabase instance on terminate.
 */
package pelnefen.toutiao;

public class LoginInfoManager implements LoginInfoRepository {

    public static LoginInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private LoginInfoManager() {

    }

    @Override
    public void queryLatestAccounts(AccountListCallback listCallback) {
        LoginInfoDao.queryLatestAccounts(listCallback);
    }

    @Override
    public void queryByUid(long uid, AccountListCallback listCallback) {
        LoginInfoDao.queryByUid(uid,listCallback);
    }

    @Override
    public void queryLatest(AccountCallback callback) {
        LoginInfoDao.queryLatest(callback);
    }

    @Override
    public void saveLoginInfo(LoginInfo2 loginInfo, SaveLoginInfoCallback callback) {
        LoginInfoDao.saveLoginInfo(loginInfo,callback);
    }

    @Override
    public void onTerminate() {
        BillingDatabase.getInstance().closeBD();
    }

    /**
     * The holder defers creating the instance until the first getInstance call; class
     * initialization makes that creation happen once.
     */
    static class InstanceHolder {
        static final LoginInfoManager instance = new LoginInfoManager();
    }

}
