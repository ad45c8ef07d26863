/*
 * Restores a player's session without user input. lasterAccountLogin asks the account service for
 * stored history accounts. If there is one, the first entry is replayed through the second-enter
 * repository. Otherwise the first cached visitor account, or null, goes to the visitor-login
 * repository. Both branches observe the returned LiveData forever and detach on the first ERROR or
 * SUCCESS, so the caller's callback fires at most once per attempt. Success publishes the user to
 * LoginResultManager, saves the account, refreshes request headers and sets the auto-login and
 * guest-entrance flags. Failures clear the user and headers and reset the auto-login flag through
 * the two report helpers.
 */
package pelnefen.toutiao;

import app.toutiao.LoginEventReporter;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.LoginFlagStore;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AutoLoginManager {

    /**
     * Lazily created by getInstance and shared by every caller afterwards.
     */
    private static AutoLoginManager instance;

    /**
     * Used only for the visitor-login request in the no-history branch; saving accounts uses fresh
     * LoginRepositoryImpl instances instead.
     */
    private LoginRepositoryImpl accountStore = new LoginRepositoryImpl();

    /**
     * Issues the second-enter request that replays a stored history account.
     */
    private SecondEnterRepositoryImpl quickLoginRepository = new SecondEnterRepositoryImpl();

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating a manager.
     */
    public static AutoLoginManager getInstance() {

        if (instance == null) {
            synchronized (AutoLoginManager.class) {
                if (instance == null) {
                    instance = new AutoLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取上次登录的账号
     * 如果有，调用二次进入游戏的接口
     * 如果没有，调用游客登录接口
     */
    public void lasterAccountLogin(final ICallback<TTUserInfoResult> callback) {
        // Captured before the asynchronous chain starts, so the success monitors measure the
        // history lookup plus the network call.
        final long startTime = System.currentTimeMillis();
        ITTAccountService accountService = SdkEngine.getInstance().getComponent(ITTAccountService.class);
        // Without a registered account service the method returns and the callback is never
        // invoked.
        if (accountService == null) {
            return;
        }

        accountService.getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                // A null or empty list takes the visitor branch. Only the first entry is used:
                // with three stored accounts, only data.get(0) is replayed.
                if (data != null && data.size() > 0) {
                    final UserInfoData historyUser = data.get(0);
                    if (historyUser != null) {
                        //second enter 进入游戏
                        GameSdkConfig.setLoginType("auto");
                        // The login way is derived from the stored user type before the event
                        // below, which reads it back through getLoginWay.
                        GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(historyUser.userType));
                        LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 1, "", false, "", "auto");
                        // The request result arrives only through the LiveData observed next.
                        final LiveData<Resource<UserInfoResponse>> liveData = quickLoginRepository.secondEnterGame(historyUser);

                        // observeForever has no lifecycle owner, so the observer must remove
                        // itself. Each terminal branch calls removeObserver before reporting, so
                        // later emissions cannot trigger a second callback.
                        liveData.observeForever(new Observer<Resource<UserInfoResponse>>() {
                            @Override
                            public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
                                // Any status other than ERROR or SUCCESS matches no case, so the
                                // observer stays attached and waits for a terminal state.
                                switch (resource.status) {
                                    case ERROR:
                                        liveData.removeObserver(this);
                                        // A request-level error reaches the caller as code -3000
                                        // with the resource's message and is monitored against the
                                        // history account's id.
                                        reportLoginFailure(callback, -3000, resource.message);
                                        LoginMonitor.lastAccountFailMonitor(historyUser.userId, -3000, resource.message, "auto_login");
                                        return;
                                    case SUCCESS:
                                        liveData.removeObserver(this);
                                        // The request succeeded but carried no body. The caller
                                        // gets an empty UserInfoResponse converted to a failure,
                                        // and the monitor logs user id 0.
                                        if (resource.data == null) {
                                            reportLoginFailureWithResponse(callback, new UserInfoResponse());
                                            LoginMonitor.lastAccountFailMonitor(0, -3000, "response data is null", "auto_login");
                                            return;
                                        }

                                        // The server answered with a failed result. Its own code
                                        // and message go to the caller, and the monitor prefers
                                        // the user id from the response over the history one.
                                        if (!resource.data.isSuccess()) {
                                            reportLoginFailureWithResponse(callback, resource.data);
                                            if (resource.data.data != null) {
                                                LoginMonitor.lastAccountFailMonitor(resource.data.data.userId, resource.data.code, resource.data.message, "auto_login");
                                            } else {
                                                LoginMonitor.lastAccountFailMonitor(historyUser.userId, resource.data.code, resource.data.message, "auto_login");
                                            }
                                            return;
                                        }

                                        UserInfoData userInfo = resource.data.data;
                                        // A successful response without user data returns here
                                        // with the observer already removed and no callback
                                        // invoked.
                                        if (userInfo == null) {
                                            return;
                                        }

                                        // 登录成功，保存用户信息
                                        if (historyUser != null) {
                                            // ttUserId and isScLogin are copied from the stored
                                            // record onto the fresh user info, so the values saved
                                            // and reported below keep the history account's values
                                            // for these fields.
                                            GlobalLoginState.loginConfig.multiBindStatus = userInfo.multiBindStatus;
                                            userInfo.ttUserId = historyUser.ttUserId;
                                            userInfo.isScLogin = historyUser.isScLogin;
                                        }

                                        resource.data.data = userInfo;

                                        // The global user is set before callback.onSuccess, so
                                        // code reading LoginResultManager during the callback
                                        // already sees the new user.
                                        LoginResultManager.getInstance().setTTUserInfo(LoginResultManager.getInstance().adapt(userInfo));
                                        LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());

                                        new LoginRepositoryImpl().saveLoginAccount(userInfo);

                                        new LoginResultMapper().updateHeaders(userInfo);

                                        // The whole response is converted, including the fields
                                        // copied from the history record above.
                                        callback.onSuccess(new LoginResultMapper().convertToTTUserInfo(resource.data));

                                        //auto login success
                                        final long endTime = System.currentTimeMillis();
                                        // The elapsed time is endTime minus startTime. For
                                        // example, a start at 1000 ms and an end at 1850 ms logs
                                        // 850.
                                        LoginMonitor.lastAccountSuccessMonitor(userInfo.userId, "auto_login", endTime - startTime);

                                        LoginFlagStore.putBoolean("is_guest_entrance", true, SdkCoreData.getInstance().getAppContext());
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    //没有历史账号
                    GameSdkConfig.setLoginType("home");
                    // With no history, the event is reported for the platform of user type 1 with
                    // login type "home".
                    LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType(1), 0, "", false, "", GameSdkConfig.getLoginType());
                    // The visitor lookup is asynchronous, so invoke may run after this method has
                    // returned.
                    ClientUuidStore.getAllVisitorAccountAsync(new Function1<List<UserInfoData>, Unit>() {
                        @Override
                        public Unit invoke(List<UserInfoData> list) {
                            // The first cached visitor account is used; with none cached, null is
                            // passed on to the visitor login.
                            UserInfoData visitor = (list != null && !list.isEmpty()) ? list.get(0) : null;
                            final LiveData<Resource<UserInfoResponse>> liveData = accountStore.visitorLogin(false, visitor);
                            //调用登录接口
                            liveData.observeForever(new VisitorLoginObserver(liveData, callback, startTime));
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> error) {
                // A failed history lookup maps to code -16001. The monitor logs user id 0 because
                // no account is known yet.
                reportLoginFailure(callback, -16001, "gethistory account error");
                LoginMonitor.lastAccountFailMonitor(0, -16001, "gethistory account error", "gethistory_account");
            }
        });
    }


    /**
     * The constructor is private, so the only instance comes from getInstance.
     */
    private AutoLoginManager() {

    }

    /**
     * An inner, non-static class, so it can call the outer report helpers. It keeps its LiveData
     * so it can detach itself on a terminal status.
     */
    class VisitorLoginObserver implements Observer<Resource<UserInfoResponse>> {

        private LiveData<Resource<UserInfoResponse>> liveData;
        private ICallback<TTUserInfoResult> callback;
        private long startTime;

        public VisitorLoginObserver(LiveData<Resource<UserInfoResponse>> liveData, ICallback<TTUserInfoResult> callback, long startTime) {
            this.liveData = liveData;
            this.callback = callback;
            this.startTime = startTime;
        }

        @Override
        public void onChanged(@Nullable Resource<UserInfoResponse> resource) {
            // Failure handling mirrors the second-enter observer. The differences are the
            // "visitor_login" tag and user id 0 when the response holds no user.
            switch (resource.status) {
                case ERROR:
                    liveData.removeObserver(this);
                    reportLoginFailure(callback, -3000, resource.message);
                    LoginMonitor.lastAccountFailMonitor(0, -3000, resource.message, "visitor_login");
                    return;
                case SUCCESS:
                    liveData.removeObserver(this);
                    if (resource.data == null) {
                        reportLoginFailureWithResponse(callback, new UserInfoResponse());
                        LoginMonitor.lastAccountFailMonitor(0, -3000, "response data is null", "visitor_login");
                        return;
                    }

                    if (!resource.data.isSuccess()) {
                        reportLoginFailureWithResponse(callback, resource.data);
                        if (resource.data.data != null) {
                            LoginMonitor.lastAccountFailMonitor(resource.data.data.userId, resource.data.code, resource.data.message, "visitor_login");
                        } else {
                            LoginMonitor.lastAccountFailMonitor(0, resource.data.code, resource.data.message, "visitor_login");
                        }
                        return;
                    }

                    //save login when visitor login success
                    LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                    // Unlike the second-enter path, the account is saved before the global user is
                    // set.
                    new LoginRepositoryImpl().saveLoginAccount(resource.data.data);

                    LoginResultManager.getInstance().setTTUserInfo(LoginResultManager.getInstance().adapt(resource.data.data));

                    new LoginResultMapper().updateHeaders(resource.data.data);

                    callback.onSuccess(new LoginResultMapper().convertToTTUserInfo(resource.data));

                    clearLoginState(callback);

                    long endTime = System.currentTimeMillis();
                    // multiBindStatus and the success monitor depend on user data being present.
                    // The callback above has already fired whether or not it is.
                    if (resource.data.data != null) {
                        GlobalLoginState.loginConfig.multiBindStatus = resource.data.data.multiBindStatus;
                        LoginMonitor.lastAccountSuccessMonitor(resource.data.data.userId, "visitor_login", endTime - startTime);
                    }

                    LoginFlagStore.putBoolean("is_guest_entrance", true, SdkCoreData.getInstance().getAppContext());
                    break;
            }
        }
    }

    /**
     * Failure with an explicit code. The global user and headers are cleared before the caller is
     * notified, then the auto-login flag is reset to false.
     */
    private void reportLoginFailure(ICallback<TTUserInfoResult> callback, int errorCode, String errorMsg) {
        LoginResultManager.getInstance().setTTUserInfo(null);
        new LoginResultMapper().updateHeaders(null);
        callback.onFailed(new LoginResultMapper().errorData(errorCode, errorMsg));

        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
        clearLoginState(callback);
    }

    /**
     * Variant that converts a server response, so the server's own code and message reach the
     * caller.
     */
    private void reportLoginFailureWithResponse(ICallback<TTUserInfoResult> callback, final UserInfoResponse response) {
        LoginResultManager.getInstance().setTTUserInfo(null);
        new LoginResultMapper().updateHeaders(null);
        callback.onFailed(new LoginResultMapper().convertToTTUserInfo(response));

        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
        clearLoginState(callback);
    }

    private void clearLoginState(ICallback<TTUserInfoResult> callback) {
    }
}
