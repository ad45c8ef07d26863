package app.toutiao;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.livedata.NetworkOnlyBoundResource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.SuccessionCodeData;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.CustomerHeaderUtil;
import app.main.LoginFlagStore;
import app.main.SdkDatabaseHolder;
import app.main.ToastUtils;
import app.main.UserInfoDao2;
import pelnefen.toutiao.AccountRepository;
import pelnefen.toutiao.AccountRepositoryImpl;
import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.LoginMonitor;
import pelnefen.toutiao.LoginPlatformUtils;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.LoginResultManager;
import pelnefen.toutiao.SharkProcessingHelper;
import pelnefen.toutiao.SwitchAccountRequester;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public class VisitorAccountService {
    /**
     * Tag for the Timber debug logs written by the succession-code methods.
     */
    private static final String TAG = "LoginWithoutUiManager";
    /**
     * Stored account list captured by switchAccount or autoLoginWithoutUI. AutoLoginObserver
     * reports failure while it is null, and otherwise uses it to copy ttUserId and isScLogin back
     * onto the server's response; clearLoginState nulls it.
     */
    private List<UserInfoData> accountList;
    /**
     * Caller's callback for the running switchAccount, kept in a field because SwitchResultHandler
     * and AutoLoginObserver reach it later; SwitchResultHandler returns without reporting when it
     * is null.
     */
    private ICallback<TTUserInfoResult> switchAccountCallback;
    private LoginRepositoryImpl accountStorage = new LoginRepositoryImpl();
    /**
     * Stored account chosen by switchAccount. Whether it is set decides if failures reset
     * GameSdkConfig's user info, and which userId and platform the fail monitors receive.
     */
    private UserInfoData currentUserInfo;
    /**
     * Paired with secondEnterLiveData: this observer is attached to that LiveData and removes
     * itself from it once a status other than LOADING arrives.
     */
    private AutoLoginObserver autoLoginObserver;
    /**
     * With accountListObserver and accountListCallback, the state of one pending getAccountList
     * call; AccountListObserver nulls all three after it delivers the list.
     */
    private LiveData<List<UserInfoData>> accountListLiveData;
    private DeleteAccountObserver deleteAccountObserver;
    private AccountListObserver accountListObserver;
    private ICallback<List<UserInfoData>> accountListCallback;
    private LiveData<Resource<UserInfoResponse>> secondEnterLiveData;
    /**
     * With deleteAccountCallback and deleteAccountObserver, the state of one pending
     * deleteAccount; the worker thread posts a single Boolean here and DeleteAccountObserver
     * consumes it.
     */
    private MediatorLiveData<Boolean> deleteResultLiveData;
    private ICallback<Boolean> deleteAccountCallback;
    private static final int UNKNOWN_ERROR_CODE = -4010;


    //监听数据库的改变
    class AccountListObserver implements Observer<List<UserInfoData>> {

        @Override
        public void onChanged(@Nullable List<UserInfoData> userInfoData) {
            // Detaches itself before calling back, so only the first emission of the account list
            // reaches the caller and later database changes do not call it again.
            if (accountListLiveData != null) {
                accountListLiveData.removeObserver(this);
            }
            if (accountListCallback != null) {
                accountListCallback.onSuccess(userInfoData);
            }
            // Clearing the three fields lets the next getAccountList start from an empty state.
            accountListCallback = null;
            accountListLiveData = null;
            accountListObserver = null;
        }
    }

    //获取历史账号列表
    public void getAccountList(ICallback<List<UserInfoData>> callback) {
        // Callers come from any thread (Unity's included): the observer is added on the main thread,
        // where the list is delivered and the observer removed.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            // The fields are written inside the posted task, so they change only on the main
            // thread, which is also where LiveData runs AccountListObserver.
            accountListCallback = callback;
            accountListLiveData = SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().observeAllUsers();
            if (accountListLiveData == null) {
                callback.onFailed(null);
            }
            if (accountListObserver != null) {
                accountListLiveData.removeObserver(accountListObserver);
            }
            accountListObserver = new AccountListObserver();
            // observeForever keeps the observer active without a lifecycle owner;
            // AccountListObserver is the code that removes it again.
            accountListLiveData.observeForever(accountListObserver);
        });
    }

    class DeleteAccountObserver implements Observer<Boolean> {

        @Override
        public void onChanged(@Nullable Boolean ret) {
            // Detaches first so only the single posted result is handled; a null or false value is
            // reported as onFailed(false), a true value as onSuccess(true).
            if (deleteResultLiveData != null) {
                deleteResultLiveData.removeObserver(this);
            }
            if (deleteAccountCallback != null) {
                if (ret != null && ret) {
                    deleteAccountCallback.onSuccess(true);
                } else {
                    deleteAccountCallback.onFailed(false);
                }
            }
            // The delete is finished once these are cleared; a new deleteAccount call creates its
            // own LiveData, observer and callback fields.
            deleteAccountObserver = null;
            deleteResultLiveData = null;
            deleteAccountCallback = null;
        }
    }

    //删除历史账号
    public void deleteAccount(final UserInfoData account, ICallback<Boolean> callback) {
        deleteAccountCallback = callback;
        deleteAccountObserver = new DeleteAccountObserver();
        deleteResultLiveData = new MediatorLiveData<>();
        final UserInfoDao2 userInfoDao = SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao();
        // The DAO delete runs on AsyncTask's shared pool, off the main thread. The returned row
        // count decides the Boolean: for example 1 row removed posts true, 0 rows posts false.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Without a DAO nothing is posted, so neither DeleteAccountObserver nor the
                // callback runs for this call.
                if (userInfoDao == null) {
                    return;
                }
                if (userInfoDao.deleteUser(account) > 0) {
                    deleteResultLiveData.postValue(true);
                } else {
                    deleteResultLiveData.postValue(false);
                }
            }
        });
        // Local copies pin the LiveData and observer created by this call for the posted lambda,
        // so the main thread attaches exactly this pair even if the fields have since been
        // replaced or nulled.
        final MediatorLiveData<Boolean> resultLiveData = deleteResultLiveData;
        final DeleteAccountObserver resultObserver = deleteAccountObserver;
        // observeForever has to run on the main thread. Its order against the worker's postValue
        // does not matter: if the value is already set, LiveData hands its latest value to a newly
        // added observer.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> resultLiveData.observeForever(resultObserver));
    }

    /**
     * 切换到历史账号列表中 userId 与目标账号相同的账号
     */
    public void switchAccount(final UserInfoData targetAccount, final ICallback<TTUserInfoResult> callback) {
        // The history login event is sent before the list is read, and only when a target exists;
        // the list is still read for a null target.
        switchAccountCallback = callback;
        if (targetAccount != null) {
            LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType(targetAccount.userType),
                    1, "", false, "", "history");
        }
        getAccountList(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> accounts) {
                // A null target fails here, after the list read. This path calls the caller's
                // callback directly and does not run clearLoginState.
                if (targetAccount == null) {
                    callback.onFailed(null);
                    LoginMonitor.autoLoginFailMonitor(-16002, "data is null", -1, "", "bsdk_fail");
                    return;
                }
                // Stored for AutoLoginObserver, which reports failure when accountList is null and
                // copies ttUserId and isScLogin from it.
                accountList = accounts;
                AccountRepository accountRepository = new AccountRepositoryImpl();

                //满足以下条件时直接二次登录，否则先请求切换账号
                if (accounts != null && accounts.size() > 0) {
                    // The target is second-entered directly if it is the list's first entry, has
                    // userType 1 or 99, or has isScLogin 1; otherwise a switch request goes first.
                    // Example: with the list [A userId 5, B userId 7], target B with userType 2
                    // and isScLogin 0 takes the switch path, while target A, or B with isScLogin
                    // 1, goes straight to observeSecondEnter.
                    boolean isFirstLogin = false;
                    if ((accounts.get(0) != null && accounts.get(0).userId == targetAccount.userId) || targetAccount.userType == 1
                            || targetAccount.userType == 99 || (targetAccount.isScLogin == 1)) {
                        isFirstLogin = true;
                    }
                    if (isFirstLogin) {
                        // Both branches still need the stored copy whose userId equals the
                        // target's. That copy becomes currentUserInfo and its userType sets the
                        // cached login way; with no match, control falls through to onFailed.
                        for (int i = 0; i < accounts.size(); i++) {
                            if (accounts.get(i) != null && targetAccount.userId == accounts.get(i).userId) {
                                currentUserInfo = accounts.get(i);
                                //缓存当前账号的登录方式
                                if (currentUserInfo != null) {
                                    GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(currentUserInfo.userType));
                                }
                                // Passes the field switchAccountCallback, which holds this call's
                                // callback, so AutoLoginObserver reports the second-enter result
                                // to the switch caller.
                                observeSecondEnter(accountRepository, accounts.get(i), switchAccountCallback);
                                return;
                            }
                        }
                        // The unqualified onFailed resolves to this anonymous list callback's own
                        // onFailed below, which reports code -16001 to the switch caller and
                        // clears the shared state.
                        onFailed(null);
                    } else {
                        for (int i = 0; i < accounts.size(); i++) {
                            if (accounts.get(i) != null && accounts.get(i).userId == targetAccount.userId) {
                                currentUserInfo = accounts.get(i);
                                if (currentUserInfo != null) {
                                    GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(currentUserInfo.userType));
                                    // The switch request is keyed by the stored ttUserId rather
                                    // than userId. Its result goes to a new SwitchResultHandler,
                                    // which second-enters only when the response message is a
                                    // success.
                                    SwitchAccountRequester.startSwithAccount(currentUserInfo.ttUserId, new SwitchAccountRequester.OnSwitchAccountResultListener() {
                                        @Override
                                        public void onResult(Resource<TTSwitchAccountResponse> switchResource) {
                                            new SwitchResultHandler().onSwitchResult(switchResource);
                                        }
                                    });
                                }
                                return;
                            }
                        }
                        onFailed(null);
                    }
                } else {
                    onFailed(null);
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfoDataList) {
                // Reached when the list could not be read or held no matching account; the
                // caller's result carries only code -16001, with no message or data.
                if (switchAccountCallback != null) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.code = -16001;
                    switchAccountCallback.onFailed(result);
                }
                clearLoginState();
            }
        });
    }

    /**
     * 对指定账号发起二次进游戏请求并监听结果
     */
    private void observeSecondEnter(AccountRepository accountRepository, UserInfoData userInfo, ICallback<TTUserInfoResult> resultICallback) {
        // With a null account or callback nothing is registered and no result is reported.
        if (userInfo == null || resultICallback == null) {
            return;
        }
        // A fresh AutoLoginObserver and the LiveData are both kept in fields, so the observer can
        // later remove itself from exactly this LiveData.
        autoLoginObserver = new AutoLoginObserver(resultICallback);
        secondEnterLiveData = accountRepository.secondEnterGame(userInfo);
        secondEnterLiveData.observeForever(autoLoginObserver);
    }

    /**
     * Only when a switch target was chosen does it also reset GameSdkConfig's user info, rebuild
     * the customer headers and clear LoginResultManager's TTUserInfo. It must therefore run before
     * clearLoginState, which nulls currentUserInfo and would skip the reset.
     */
    private TTUserInfoResult buildFailureResult(int code, String message) {
        if (currentUserInfo != null) {
            GameSdkConfig.resetUserInfo();
            //重新构建通用头
            CustomerHeaderUtil.applyCustomerHeaders();
            //清除accountSwitchHandler的ttUserInfo
            LoginResultManager.getInstance().setTTUserInfo(null);
        }
        TTUserInfoResult failResult = new TTUserInfoResult();
        failResult.code = code;
        failResult.message = message;
        return failResult;
    }

    /**
     * 清理字段引用关系
     */
    private void clearLoginState() {
        // Clears only the switch and auto-login fields; the getAccountList and delete fields are
        // cleared by their own observers.
        autoLoginObserver = null;
        secondEnterLiveData = null;
        switchAccountCallback = null;
        currentUserInfo = null;
        accountList = null;
    }

    /**
     * 自动登录：使用历史账号列表中的第一个账号登录
     */
    public void autoLoginWithoutUI(final ICallback<TTUserInfoResult> callback, final boolean isLaunchLoginCall) {
        // A null callback ends the call before any list read or event.
        if (callback == null) {
            return;
        }
        //拉取历史账号列表
        getAccountList(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> userInfoDataList) {
                // A null list and an empty list both take the no-history branch below.
                if (userInfoDataList != null && userInfoDataList.size() >= 1) {
                    accountList = userInfoDataList;
                    AccountRepository accountRepository = new AccountRepositoryImpl();
                    //选择列表中第一个登录账号尝试登录
                    if (userInfoDataList.get(0) != null) {
                        // The login way and the auto-login event come from the first entry's
                        // userType, and are skipped if that entry is null.
                        GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(userInfoDataList.get(0).userType));
                        LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 1, "", false, "", "auto");
                    }
                    final UserInfoData firstAccount = userInfoDataList.get(0);
                    //二次登录回调，登录成功或者失败，然后返回gem网络请求结果给上层
                    ICallback<TTUserInfoResult> callback2 = new ICallback<TTUserInfoResult>() {

                        @Override
                        public void onSuccess(@Nullable TTUserInfoResult ttUserInfoResult) {
                            callback.onSuccess(ttUserInfoResult);
                        }

                        @Override
                        public void onFailed(@Nullable TTUserInfoResult ttUserInfoResult) {
                            if (isLaunchLoginCall && ttUserInfoResult != null && ttUserInfoResult.code == -3000) {
                                ttUserInfoResult.data = LoginResultManager.getInstance().adapt(firstAccount);
                            }
                            callback.onFailed(ttUserInfoResult);
                        }
                    };
                    // This flow registers the observer directly instead of calling
                    // observeSecondEnter and never sets currentUserInfo, the field
                    // AutoLoginObserver checks before resetting the published user and before
                    // passing a userId to the monitors.
                    autoLoginObserver = new AutoLoginObserver(callback2);
                    //二次进游戏
                    secondEnterLiveData = accountRepository.secondEnterGame(firstAccount);
                    secondEnterLiveData.observeForever(autoLoginObserver);
                }
                //历史账号为空的逻辑
                else {
                    // With no stored account the caller gets -16001 and a message, and the
                    // is_auto_login flag is written false; the auto login event is sent only for
                    // launch calls.
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.code = -16001;
                    result.message = "no history account";
                    LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                    callback.onFailed(result);
                    if (isLaunchLoginCall) {
                        LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 1, "", false, "", "auto");
                    }
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> userInfoDataList) {
                // Reached when getAccountList reports failure. It is handled like an empty list,
                // with its own message and an added fail monitor event.
                TTUserInfoResult result = new TTUserInfoResult();
                result.code = -16001;
                result.message = "get history account onfailed";
                LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                callback.onFailed(result);
                LoginMonitor.autoLoginFailMonitor(result.code, "切换账号失败，无历史账号", -1, "", "bsdk_fail");
                //发送自动登录失败打点
                if (isLaunchLoginCall) {
                    LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 1, "", false, "", "auto");
                }
            }
        });
    }

    /**
     * 创建传承码
     */
    public void createSuccessionCode(final String ttSuccessionCode, final ICallback<TTSuccessionCodeResult> callback) {
        // Without a callback there is nobody to report to, so nothing is validated or sent.
        if (callback == null) {
            Timber.tag(TAG).d("createSuccessionCode -> callback is null");
            return;
        }
        //判断传承码是否合规
        if (ttSuccessionCode == null || ttSuccessionCode.length() < 8 || ttSuccessionCode.length() > 20) {
            String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_length_error_message);
            callback.onFailed(buildEmptyCodeResult(-100026, errorMsg));
            LoginMonitor.successionCodeChangeFailMonitor(-100026, errorMsg);
            Timber.tag(TAG).d("createSuccessionCode -> succession code length error");
            return;
        }
        // The pattern allows only ASCII letters and digits, 8 to 20 of them, and its lookaheads
        // require at least two of the three classes uppercase, lowercase and digit. For example,
        // "abcd1234" passes (lowercase and digit), "abcdefgh" fails (only one class), and
        // "abcd-1234" fails on the hyphen.
        String patternFormat = "(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$";
        boolean isFormatCorrect = StringFormatUtils.verifyStringFormat(patternFormat, ttSuccessionCode);
        if (!isFormatCorrect) {
            String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_format_error_message);
            callback.onFailed(buildEmptyCodeResult(-100027, errorMsg));
            LoginMonitor.successionCodeChangeFailMonitor(-100026, errorMsg);
            Timber.tag(TAG).d("createSuccessionCode -> succession code format error");
            return;
        }
        // The create event is sent only after both checks pass, just before the request is built.
        LoginEventReporter.createQuote();
        // Start time for the success monitor, whose duration runs until a code-0 response is
        // handled.
        final long currentTime = System.currentTimeMillis();
        //请求服务端创建传承码
        final NetworkOnlyBoundResource<CodeResponse> resource =
                new NetworkOnlyBoundResource<CodeResponse>() {
                    @NonNull
                    @Override
                    protected LiveData<ApiResponse<CodeResponse>> createCall() {
                        // Each request builds a new Retrofit client for the BSDK server URL
                        // through the IRetrofitService obtained from ServiceManager.
                        AccountApi accountApi = ServiceManager.get().getService(IRetrofitService.class).
                                createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
                        HashMap<String, Object> params = new HashMap<>();
                        // The token comes from the TTUserInfo that LoginResultManager currently
                        // holds; with no published user the request is sent without a token.
                        if (LoginResultManager.getInstance().getTTUserInfo() != null) {
                            params.put("token", LoginResultManager.getInstance().getTTUserInfo().getToken());
                        }
                        params.put("succession_code", ttSuccessionCode);
                        // Only the parameter names are logged, which keeps the token and the code
                        // out of the log.
                        Timber.tag(TAG).d("createSuccessionCode -> create call, params: %s", params.keySet().toString());
                        return accountApi.createCode(true, params);
                    }
                };
        LiveData<Resource<CodeResponse>> liveData = resource.asLiveData();
        Observer<Resource<CodeResponse>> observer = new Observer<Resource<CodeResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResponse> successionCodeResponseResource) {
                // A null resource is ignored. Statuses other than SUCCESS and ERROR, such as
                // LOADING, match no case and also produce nothing, so the callback is called only
                // for a final status.
                if (successionCodeResponseResource == null) {
                    return;
                }

                switch (successionCodeResponseResource.status) {
                    case SUCCESS: {
                        // SUCCESS splits three ways. Code 0 with data succeeds with the server's
                        // id and code. Any other code, or code 0 without data, fails with the
                        // server's code and message and "-1" in both info fields. A missing body
                        // falls through to the -3000 network-error failure after this block.
                        if (successionCodeResponseResource.data != null) {
                            CodeResponse resp = successionCodeResponseResource.data;
                            if (resp != null) {
                                //成功拿到传承码相关信息
                                if (resp.code == 0 && resp.data != null) {
                                    final SuccessionCodeData ttSuccessionCodeData = resp.data;
                                    TTSuccessionCodeResult ttSuccessionCodeResult = new TTSuccessionCodeResult();
                                    ttSuccessionCodeResult.code = resp.code;
                                    ttSuccessionCodeResult.message = resp.message;
                                    ttSuccessionCodeResult.data = new TTSuccessionCodeInfo(ttSuccessionCodeData.succession_id, ttSuccessionCodeData.succession_code);
                                    callback.onSuccess(ttSuccessionCodeResult);
                                    LoginMonitor.successionCodeCreateSuccessMonitor(System.currentTimeMillis() - currentTime);
                                } else {
                                    TTSuccessionCodeResult ttSuccessionCodeResult = new TTSuccessionCodeResult();
                                    ttSuccessionCodeResult.code = resp.code;
                                    ttSuccessionCodeResult.message = resp.message;
                                    ttSuccessionCodeResult.data = new TTSuccessionCodeInfo("-1", "-1");
                                    callback.onFailed(ttSuccessionCodeResult);
                                    LoginMonitor.successionCodeCreateFailMonitor(resp.code, resp.message);
                                }
                                Timber.tag(TAG).d("createSuccessionCode -> status: ERROR, code: %s, message: %s", resp.code, resp.message);
                            }
                            break;
                        }
                        String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        TTSuccessionCodeResult ttSuccessionCodeResult = new TTSuccessionCodeResult();
                        ttSuccessionCodeResult.code = -3000;
                        ttSuccessionCodeResult.message = errorMsg;
                        ttSuccessionCodeResult.data = new TTSuccessionCodeInfo("-1", "-1");
                        callback.onFailed(ttSuccessionCodeResult);
                        LoginMonitor.successionCodeCreateFailMonitor(-3000, errorMsg);
                        break;
                    }
                    case ERROR: {
                        // A transport failure shows a toast and also fails with -3000 and the
                        // network-error string; the SUCCESS-without-body case above fails the same
                        // way but shows no toast.
                        String netError = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), netError);
                        TTSuccessionCodeResult ttSuccessionCodeResult = new TTSuccessionCodeResult();
                        ttSuccessionCodeResult.code = -3000;
                        ttSuccessionCodeResult.message = netError;
                        ttSuccessionCodeResult.data = new TTSuccessionCodeInfo("-1", "-1");
                        Timber.tag(TAG).d("createSuccessionCode -> status: ERROR, message: %s", successionCodeResponseResource.message);
                        callback.onFailed(ttSuccessionCodeResult);
                        LoginMonitor.successionCodeCreateFailMonitor(-3000, netError);
                        break;
                    }
                }
            }
        };
        liveData.observeForever(observer);
    }

    /**
     * 无ui界面使用传承码登录，登录成功后保存账号并回调结果
     */
    public void loginNoUIWithSuccessionCode(final Activity activity,
                                            @Nullable final TTSuccessionCodeInfo ttSuccessionCodeInfo,
                                            final boolean isLaunchLoginCall,
                                            final ICallback<TTUserInfoResult> callback) {
        Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> activity: %s, ttSuccessionCodeInfo: %s, shouldReport: %s, callback: %s", activity, ttSuccessionCodeInfo, isLaunchLoginCall, callback);
        //是否发送点击请求按钮打点
        if (isLaunchLoginCall) {
            // Launch calls fix the login way to the platform of userType 99, the same type passed
            // to the click event. The shark retry passes false, so the click and login events are
            // sent once per user attempt.
            GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(99));
            LoginEventReporter.sendLoginClick(99, false);
            LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 0, "", false, "", "home");
        }
        final long currentTime = System.currentTimeMillis();
        final NetworkOnlyBoundResource<UserInfoResponse> loginResource =
                new NetworkOnlyBoundResource<UserInfoResponse>() {

                    @NonNull
                    @Override
                    protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                        AccountApi accountApi = ServiceManager.get().getService(IRetrofitService.class).
                                createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
                        HashMap<String, Object> params = new HashMap<>();
                        // Without succession info the request is still sent, with "-1" as both the
                        // id and the code.
                        if (ttSuccessionCodeInfo != null) {
                            params.put("succession_id", ttSuccessionCodeInfo.succession_id);
                            params.put("succession_code", ttSuccessionCodeInfo.succession_code);
                        } else {
                            params.put("succession_id", "-1");
                            params.put("succession_code", "-1");
                        }

                        // login_id and ui_flag are read from GameSdkConfig when the call is
                        // created, not when the method is entered.
                        params.put("login_id", GameSdkConfig.getLoginId());
                        params.put("ui_flag", GameSdkConfig.getUiFlag());
                        Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> create call, params: %s", params.keySet().toString());
                        return accountApi.codeLogin(true, params);
                    }
                };
        LiveData<Resource<UserInfoResponse>> userInfoResponseLiveData = loginResource.asLiveData();
        Observer<Resource<UserInfoResponse>> userObserver = new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                if (userInfoResponseResource == null) {
                    return;
                }
                switch (userInfoResponseResource.status) {
                    case SUCCESS:
                        // On code 0 the returned user is marked as a succession-code login, given
                        // a ttUserId from its first connect info, saved as a stored account,
                        // flagged for auto-login and published through LoginResultManager before
                        // the caller is told. Setting isScLogin is what later lets switchAccount
                        // second-enter this account directly.
                        if (userInfoResponseResource != null && userInfoResponseResource.data != null) {
                            UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                            if (userInfoResponse.code == 0) {
                                final UserInfoData userInfoData = userInfoResponse.data;
                                //标识为传承码登录
                                userInfoData.isScLogin = 1;
                                //补充connectinfos
                                processConnectInfo(userInfoData);
                                LoginRepositoryImpl accountStorage = new LoginRepositoryImpl();
                                //保存登录账号
                                accountStorage.saveLoginAccount(userInfoData);
                                LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                                userInfoResponse.data = userInfoData;
                                //更新游戏内TTUserInfo
                                LoginResultManager.getInstance().setTTUserInfo(LoginResultManager.getInstance().adapt(userInfoData));
                                final TTUserInfoResult result = new TTUserInfoResult();
                                // The result carries LoginResultManager's adapted copy, the same
                                // object that was just published, rather than the raw
                                // UserInfoData.
                                result.data = LoginResultManager.getInstance().getTTUserInfo();
                                result.code = userInfoResponse.code;
                                result.message = userInfoResponse.message;
                                callback.onSuccess(result);
                                if (userInfoData != null) {
                                    // multiBindStatus is stored globally after the callback; the
                                    // monitor's duration runs from the start of this call to this
                                    // point.
                                    GlobalLoginState.loginConfig.multiBindStatus = userInfoData.multiBindStatus;
                                    long endTime = System.currentTimeMillis();
                                    LoginMonitor.successionCodeLoginSuccessMonitor(userInfoData.userId, endTime - currentTime);
                                }
                            } else {
                                //鲨鱼拦截
                                if (userInfoResponse.isSharkProcessingError()) {
                                    // Instead of failing at once, a shark-processing error opens a
                                    // verification dialog on the given activity. The caller's
                                    // callback is then called only by the retry or by one of
                                    // onFail's ending branches.
                                    SharkProcessingHelper.showSharkProcessingDialog(activity, userInfoResponse.code, new SharkProcessingHelper.SharkProcessingCallback() {
                                        // A passed check repeats the whole request with the same
                                        // succession info and callback but with isLaunchLoginCall
                                        // false, so the launch events are not sent again.
                                        @Override
                                        public void onSuccess() {
                                            //验证通过后重新登录
                                            loginNoUIWithSuccessionCode(activity, ttSuccessionCodeInfo, false, callback);
                                        }

                                        @Override
                                        public void onFail(int code, @org.jetbrains.annotations.Nullable JSONObject extraJson, @org.jetbrains.annotations.Nullable SharkProcessingHelper.SharkProcessingCallback callback2) {
                                            Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", code, extraJson, callback2);
                                            // Code -1 ends the flow with -100028 and the message
                                            // stored under
                                            // gsdk_account_succession_code_activity_null, plus a
                                            // fail monitor and a quote fail event.
                                            if (code == -1) {
                                                String activityNull = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_activity_null);
                                                TTUserInfoResult failResult = new TTUserInfoResult();
                                                failResult.data = new TTUserInfo();
                                                failResult.code = -100028;
                                                failResult.message = activityNull;
                                                callback.onFailed(failResult);
                                                LoginMonitor.successionCodeLoginFailMonitor(-100028, activityNull);
                                                LoginEventReporter.sendLoginFail("quote", -100028, activityNull, activityNull, userInfoResponseResource.logId, "home");
                                                return;
                                            }
                                            // Codes listed in isSharkDismissError end the flow
                                            // with -100025. Any other code reopens the dialog with
                                            // the callback2 this method was given, so the prompt
                                            // repeats until a pass, -1 or a listed code.
                                            if (isSharkDismissError(code)) {
                                                String shark_dialog_dismiss_error = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message);
                                                TTUserInfoResult failResult = new TTUserInfoResult();
                                                failResult.data = new TTUserInfo();
                                                failResult.code = -100025;
                                                failResult.message = shark_dialog_dismiss_error;
                                                callback.onFailed(failResult);
                                                LoginMonitor.successionCodeLoginFailMonitor(-100025, shark_dialog_dismiss_error);
                                                LoginEventReporter.sendLoginFail("quote", -100025, shark_dialog_dismiss_error, shark_dialog_dismiss_error, userInfoResponseResource.logId, "home");
                                                return;
                                            }
                                            SharkProcessingHelper.showSharkProcessingDialog(activity, userInfoResponse.code, callback2);
                                        }

                                    });
                                } else {
                                    // A plain non-zero code fails with the server's code and
                                    // message and an empty TTUserInfo, and the resource's logId
                                    // goes into the fail event.
                                    TTUserInfoResult lastFailResult = new TTUserInfoResult();
                                    lastFailResult.data = new TTUserInfo();
                                    lastFailResult.code = userInfoResponse.code;
                                    lastFailResult.message = userInfoResponse.message;
                                    callback.onFailed(lastFailResult);
                                    LoginMonitor.successionCodeLoginFailMonitor(userInfoResponse.code, userInfoResponse.message);
                                    LoginEventReporter.sendLoginFail("quote", userInfoResponse.code, userInfoResponse.message, userInfoResponse.message, userInfoResponseResource.logId, "home");
                                }
                                // Written false for every non-zero code, including the shark case
                                // before any retry finishes; a successful retry writes true again.
                                LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                            }

                            Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> status: SUCCESS, code: %d, message: %s", userInfoResponse.code, userInfoResponse.message);

                        }
                        break;
                    case ERROR:
                        // A transport failure gives -3000 with the network-error message and an
                        // empty TTUserInfo; the monitor, the fail event (with the resource's
                        // logId) and the cleared auto-login flag follow.
                        String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        final TTUserInfoResult result = new TTUserInfoResult();
                        result.data = new TTUserInfo();
                        result.code = -3000;
                        result.message = errorMsg;
                        callback.onFailed(result);
                        LoginMonitor.successionCodeLoginFailMonitor(result.code, errorMsg);
                        LoginEventReporter.sendLoginFail("quote", result.code, errorMsg, errorMsg, userInfoResponseResource.logId, "home");
                        Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> status: ERROR, message: %s", userInfoResponseResource.message);
                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                        break;
                }
            }

            /**
             * 补充connect_infos
             */
            private void processConnectInfo(UserInfoData userInfoData){
                Timber.tag(TAG).d("loginNoUIWithSuccessionCode userInfoData: %s", userInfoData);
                if (userInfoData == null) {
                    return;
                }
                // Only the first connect info counts: its puid becomes ttUserId. A null or empty
                // list leaves ttUserId as the server sent it.
                List<ConnectInfoData> connectInfos = userInfoData.connect_infos;
                if (connectInfos != null && !connectInfos.isEmpty()) {
                    userInfoData.ttUserId = connectInfos.get(0).puid;
                    Timber.tag(TAG).d("loginNoUIWithSuccessionCode after process userInfoData: %s", userInfoData);
                }
            }
        };
        //注册监听者
        userInfoResponseLiveData.observeForever(userObserver);
    }

    //这些错误码按弹窗关闭失败处理，不再重新弹窗
    private boolean isSharkDismissError(int errorCode) {
        // Exactly six codes return true: 2, 3, 4, 5, 998 and 1000. Both shark callbacks then fail
        // with -100025, while any other code except -1 reopens the dialog.
        if (errorCode == 4) {
            return true;
        }
        if (errorCode == 2) {
            return true;
        }
        if (errorCode == 5) {
            return true;
        }
        if (errorCode == 3) {
            return true;
        }
        if (errorCode == 1000) {
            return true;
        }
        if (errorCode == 998) {
            return true;
        }
        return false;
    }

    /**
     * 查询传承码
     */
    public void querySuccessionCode(final ICallback<TTSuccessionCodeResult> callback) {
        // Unlike create and change, this checks neither the callback nor any code; the request
        // sends only the current token, when one exists.
        Timber.tag(TAG).d("querySuccessionCode -> callback: " + callback);
        final long currentTime = System.currentTimeMillis();
        final NetworkOnlyBoundResource<CodeResponse> resource =
                new NetworkOnlyBoundResource<CodeResponse>() {
                    @NonNull
                    @Override
                    protected LiveData<ApiResponse<CodeResponse>> createCall() {
                        AccountApi accountApi = ServiceManager.get().getService(IRetrofitService.class).
                                createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
                        HashMap<String, Object> params = new HashMap<>();
                        if (LoginResultManager.getInstance().getTTUserInfo() != null) {
                            params.put("token", LoginResultManager.getInstance().getTTUserInfo().getToken());
                        }
                        Timber.tag(TAG).d("querySuccessionCode -> create call, user info: " + LoginResultManager.getInstance().getTTUserInfo());
                        return accountApi.queryCode(true, params);
                    }
                };
        LiveData<Resource<CodeResponse>> liveData = resource.asLiveData();
        Observer<Resource<CodeResponse>> observer = new Observer<Resource<CodeResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResponse> successionCodeResponseResource) {
                if (successionCodeResponseResource == null) {
                    Timber.tag(TAG).d("querySuccessionCode -> resource is null");
                    return;
                }
                switch (successionCodeResponseResource.status) {
                    case SUCCESS:
                        // A SUCCESS without a body is handled like a network failure: -3000 with
                        // the network-error string and an empty info object.
                        if (successionCodeResponseResource.data == null) {
                            Timber.tag(TAG).d("querySuccessionCode -> resource.data is null resource: " + successionCodeResponseResource);
                            String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            TTSuccessionCodeResult result = buildEmptyCodeResult(-3000, errorMsg);
                            callback.onFailed(result);
                            LoginMonitor.successionCodeQueryFailMonitor(-3000, errorMsg);
                            return;
                        }
                        CodeResponse resp = successionCodeResponseResource.data;
                        // Code 0 counts as success even without data, in which case the result
                        // holds an empty TTSuccessionCodeInfo. Any other code fails with the
                        // server's code and message; this call has no shark handling.
                        if (resp.code == 0) {
                            SuccessionCodeData data = resp.data;
                            TTSuccessionCodeResult result = data != null ? buildCodeResult(resp.code, resp.message, data.succession_id, data.succession_code) : buildEmptyCodeResult(resp.code, resp.message);
                            callback.onSuccess(result);
                            LoginMonitor.successionCodeQuerySuccessMonitor(System.currentTimeMillis() - currentTime);
                        } else {
                            TTSuccessionCodeResult result = buildEmptyCodeResult(resp.code, resp.message);
                            callback.onFailed(result);
                            LoginMonitor.successionCodeQueryFailMonitor(resp.code, resp.message);
                            Timber.tag(TAG).d("querySuccessionCode -> status: SUCCESS, code: %d, message: %s", resp.code, resp.message);
                        }
                        break;
                    case ERROR:
                        String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        TTSuccessionCodeResult result = buildEmptyCodeResult(-3000, errorMsg);
                        callback.onFailed(result);
                        LoginMonitor.successionCodeQueryFailMonitor(-3000, errorMsg);
                        Timber.tag(TAG).d("querySuccessionCode -> status: ERROR, message: %s", successionCodeResponseResource.message);
                        break;
                }
            }
        };
        liveData.observeForever(observer);
    }

    /**
     * 修改传承码
     */
    public void changeSuccessionCode(final Activity activity, final String ttSuccessionCode,
                                     final ICallback<TTSuccessionCodeResult> callback) {
        // The succession code itself is logged only as *** or null.
        Timber.tag(TAG).d("changeSuccessionCode -> activity: %s, successionCode: %s, callback: %s", activity, ttSuccessionCode == null ? null : "***", callback);
        final long currentTime = System.currentTimeMillis();
        //无callback，没有后续逻辑
        if (callback == null) {
            Timber.tag(TAG).d("changeSuccessionCode -> callback is null");
            return;
        }
        //判断传承码是否合规
        if (ttSuccessionCode == null || ttSuccessionCode.length() < 8 || ttSuccessionCode.length() > 20) {
            String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_length_error_message);
            TTSuccessionCodeResult result = buildEmptyCodeResult(-100026, errorMsg);
            callback.onFailed(result);
            LoginMonitor.successionCodeChangeFailMonitor(-100026, errorMsg);
            Timber.tag(TAG).d("changeSuccessionCode -> succession code length error");
            return;
        }
        String patternFormat = "(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$";
        boolean isFormatCorrect = StringFormatUtils.verifyStringFormat(patternFormat, ttSuccessionCode);
        if (!isFormatCorrect) {
            String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_format_error_message);
            callback.onFailed(buildEmptyCodeResult(-100027, errorMsg));
            LoginMonitor.successionCodeChangeFailMonitor(-100026, errorMsg);
            Timber.tag(TAG).d("changeSuccessionCode -> succession code format error");
            return;
        }
        final NetworkOnlyBoundResource<CodeResponse> resource =
                new NetworkOnlyBoundResource<CodeResponse>() {
                    @NonNull
                    @Override
                    protected LiveData<ApiResponse<CodeResponse>> createCall() {
                        AccountApi accountApi = ServiceManager.get().getService(IRetrofitService.class)
                                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
                        HashMap<String, Object> params = new HashMap<>();
                        if (LoginResultManager.getInstance().getTTUserInfo() != null) {
                            params.put("token", LoginResultManager.getInstance().getTTUserInfo().getToken());
                        }
                        params.put("succession_code", ttSuccessionCode);
                        // The user info is logged but the code stays masked.
                        Timber.tag(TAG).d("changeSuccessionCode -> create call, user info: %s, succession code: %s", LoginResultManager.getInstance().getTTUserInfo(), "***");
                        return accountApi.changeCode(true, params);
                    }
                };
        LiveData<Resource<CodeResponse>> liveData = resource.asLiveData();
        Observer<Resource<CodeResponse>> observer = new Observer<Resource<CodeResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResponse> successionCodeResponseResource) {
                if (successionCodeResponseResource == null) {
                    Timber.tag(TAG).d("changeSuccessionCode -> resource is null");
                    return;
                }

                switch (successionCodeResponseResource.status) {
                    case SUCCESS:
                        if (successionCodeResponseResource.data == null) {
                            Timber.tag(TAG).d("changeSuccessionCode -> resource or resource.data is null resource: " + successionCodeResponseResource);
                            String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            TTSuccessionCodeResult result = buildEmptyCodeResult(-3000, errorMsg);
                            callback.onFailed(result);
                            LoginMonitor.successionCodeChangeFailMonitor(-3000, errorMsg);
                            return;
                        }
                        CodeResponse resp = successionCodeResponseResource.data;
                        // Success here is decided by CodeResponse.isSuccess(), not by comparing
                        // the code with 0 as create and query do.
                        if (resp.isSuccess()) {
                            SuccessionCodeData data = resp.data;
                            TTSuccessionCodeResult result = data != null ? buildCodeResult(resp.code, resp.message, data.succession_id, data.succession_code) : buildEmptyCodeResult(resp.code, resp.message);
                            callback.onSuccess(result);
                            LoginMonitor.successionCodeChangeSuccessMonitor(System.currentTimeMillis() - currentTime);
                        } else {
                            // A shark-processing error opens the dialog. Passing it runs the whole
                            // changeSuccessionCode again with the same code and callback,
                            // including validation and a new request.
                            if (resp.isSharkProcessingError()) {
                                SharkProcessingHelper.showSharkProcessingDialog(activity, resp.code, new SharkProcessingHelper.SharkProcessingCallback() {
                                    @Override
                                    public void onSuccess() {
                                        changeSuccessionCode(activity, ttSuccessionCode, callback);
                                        Timber.tag(TAG).d("changeSuccessionCode -> shark processing success");
                                    }

                                    @Override
                                    public void onFail(int code, @Nullable JSONObject extraJson, SharkProcessingHelper.SharkProcessingCallback callback2) {
                                        Timber.tag(TAG).d("changeSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", code, extraJson, callback2);
                                        // The ending branches mirror loginNoUIWithSuccessionCode:
                                        // -1 gives -100028, a listed dismiss code gives -100025,
                                        // and anything else reopens the dialog.
                                        if (code == -1) {
                                            String activityNull = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_activity_null);
                                            TTSuccessionCodeResult result = buildEmptyCodeResult(-100028, activityNull);
                                            callback.onFailed(result);
                                            LoginMonitor.successionCodeChangeFailMonitor(-100028, activityNull);
                                            return;
                                        }
                                        if (isSharkDismissError(code)) {
                                            String shark_dialog_dismiss_error = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message);
                                            TTSuccessionCodeResult result = buildEmptyCodeResult(-100025, shark_dialog_dismiss_error);
                                            callback.onFailed(result);
                                            LoginMonitor.successionCodeChangeFailMonitor(-100025, shark_dialog_dismiss_error);
                                            return;
                                        }
                                        SharkProcessingHelper.showSharkProcessingDialog(activity, resp.code, callback2);
                                    }
                                });

                            } else {
                                // A non-zero code without shark handling fails with the server's
                                // code and message.
                                TTSuccessionCodeResult result = buildEmptyCodeResult(resp.code, resp.message);
                                callback.onFailed(result);
                                LoginMonitor.successionCodeChangeFailMonitor(resp.code, resp.message);
                            }
                        }
                        // Logged for every SUCCESS that had a body, whichever branch ran.
                        Timber.tag(TAG).d("changeSuccessionCode -> status: SUCCESS, code: %d, message: %s", resp.code, resp.message);
                        break;
                    case ERROR:
                        String errorMsg = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        TTSuccessionCodeResult result = buildEmptyCodeResult(-3000, errorMsg);
                        callback.onFailed(result);
                        LoginMonitor.successionCodeChangeFailMonitor(-3000, errorMsg);
                        Timber.tag(TAG).d("changeSuccessionCode -> status: ERROR, message: %s", successionCodeResponseResource.message);
                        break;
                }
            }
        };
        liveData.observeForever(observer);
    }

    /**
     * 空的传承码结果
     */
    private TTSuccessionCodeResult buildEmptyCodeResult(int code, String message) {
        // Used for failures and for data-less successes. data is a new no-argument
        // TTSuccessionCodeInfo rather than null, so callers always get an info object.
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.code = code;
        result.message = message;
        result.data = new TTSuccessionCodeInfo();
        return result;
    }

    /**
     * 创建传承码结果
     */
    private TTSuccessionCodeResult buildCodeResult(int code, String message, String succession_id, String succession_code) {
        // Carries the server's succession id and code; used only when the response had data.
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.code = code;
        result.message = message;
        result.data = new TTSuccessionCodeInfo(succession_id, succession_code);
        return result;
    }

    //切换账号请求的回调，成功后再进行二次登录
    class SwitchResultHandler {
        //处理当前结果
        public void onSwitchResult(@Nullable Resource<TTSwitchAccountResponse> switchResource) {
            // Returns without reporting when the flow was already cleared (callback or
            // currentUserInfo null) or when no resource arrived.
            if (switchAccountCallback == null || currentUserInfo == null) {
                return;
            }
            if (switchResource == null) {
                return;
            }
            switch (switchResource.status) {
                case SUCCESS:
                    if (switchResource != null && switchResource.data != null) {
                        // -100000 is the code unless the response body carries data.error_code;
                        // this value goes to the caller and the monitors on failure.
                        int code = -100000;
                        TTSwitchAccountResponse response = switchResource.data;
                        if (response.data != null) {
                            code = response.data.error_code;
                        }
                        String message = response.message;
                        // The switch counts as successful only when the response message equals
                        // "success", ignoring case, whatever error_code holds. On success, the
                        // same currentUserInfo is second-entered with the stored switch callback.
                        if ("success".equalsIgnoreCase(message)) {
                            //二次登录请求
                            final AccountRepository accountRepository = new AccountRepositoryImpl();
                            if (currentUserInfo != null) {
                                observeSecondEnter(accountRepository, currentUserInfo, switchAccountCallback);
                            } else {
                                // Failure goes through buildFailureResult first, so the published
                                // user is reset while currentUserInfo is still set;
                                // clearLoginState runs after it.
                                switchAccountCallback.onFailed(buildFailureResult(code, message));
                                clearLoginState();
                            }

                        } else {
                            // 失败逻辑
                            switchAccountCallback.onFailed(buildFailureResult(code, message));
                            clearLoginState();
                            if (currentUserInfo != null) {
                                LoginMonitor.autoLoginFailMonitor(code, switchResource.message,
                                        currentUserInfo.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(currentUserInfo.userType)
                                        , "switch_account_fail");
                            } else {
                                LoginMonitor.autoLoginFailMonitor(code, switchResource.message,
                                        -1,
                                        ""
                                        , "switch_account_fail");
                            }

                        }
                    }
                    break;
                case ERROR:
                    // Without an application context the error string cannot be loaded, so the
                    // handler returns with the callback not called and the state kept.
                    if (SdkCoreData.getInstance().getAppContext() == null) {
                        return;
                    }
                    String message = SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_error);
                    // The caller gets -100000 with the network-error text, while the monitor
                    // records -3000.
                    switchAccountCallback.onFailed(buildFailureResult(-100000,
                            message));
                    clearLoginState();
                    if (currentUserInfo != null) {
                        LoginMonitor.autoLoginFailMonitor(-3000, switchResource.message,
                                currentUserInfo.userId,
                                LoginPlatformUtils.getPlatformNameByUserType(currentUserInfo.userType)
                                , "switch_account_fail");
                    } else {
                        LoginMonitor.autoLoginFailMonitor(-3000, switchResource.message,
                                -1,
                                ""
                                , "switch_account_fail");
                    }
                    break;
            }
        }
    }

    //二次登录结果的监听者，处理完结果后取消注册
    class AutoLoginObserver implements Observer<Resource<UserInfoResponse>> {

        /**
         * Set to null after a final status, so any later emission returns at the first check.
         */
        ICallback<TTUserInfoResult> callback;

        public AutoLoginObserver(ICallback<TTUserInfoResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
            // A null callback means this observer has already handled a final status.
            if (callback == null) {
                return;
            }
            //无登录结果，提示用户登录未成功
            if (userInfoResponseResource == null || accountList == null) {
                // accountList is null when clearLoginState has already run or no list was
                // captured; in either case the login is reported failed with a null result.
                callback.onFailed(null);
                clearLoginState();
                return;
            }
            long startTime = System.currentTimeMillis();
            // LOADING matches no case, so the observer stays attached until SUCCESS or ERROR
            // arrives.
            switch (userInfoResponseResource.status) {
                case SUCCESS:
                    if (userInfoResponseResource != null && userInfoResponseResource.data != null) {
                        UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                        TTUserInfoResult result = new TTUserInfoResult();
                        // The result is filled from the response before its code is checked, so
                        // failures also carry the adapted data and the server's message.
                        result.data = LoginResultManager.getInstance().adapt(userInfoResponse.data);
                        result.code = userInfoResponse.code;
                        result.message = userInfoResponse.message;
                        if (userInfoResponse.code == 0) {
                            long endTime = System.currentTimeMillis();
                            UserInfoData userInfoData = userInfoResponse.data;
                            //记录账号是否多绑定状态
                            if (userInfoData != null) {
                                // On code 0 the server's user becomes the current one: its global
                                // multiBindStatus, GameSdkConfig's userId, the rebuilt customer
                                // headers and LoginResultManager's TTUserInfo are set in that
                                // order.
                                GlobalLoginState.loginConfig.multiBindStatus = userInfoData.multiBindStatus;
                                //更新 userId
                                GameSdkConfig.setsUserId(userInfoData.userId);
                                //更新通用头
                                CustomerHeaderUtil.applyCustomerHeaders();
                                LoginResultManager.getInstance().setTTUserInfo(LoginResultManager.getInstance().adapt(userInfoData));
                            }

                            //从本地同一账号补回 ttUserId 和 isScLogin
                            for(Object object:accountList){
                                if(object instanceof UserInfoData){
                                    if(userInfoData!=null) {
                                        UserInfoData localAccount = (UserInfoData) object;
                                        if (localAccount.userId == userInfoData.userId) {
                                            userInfoData.ttUserId = localAccount.ttUserId;
                                            userInfoData.isScLogin = localAccount.isScLogin;
                                        }
                                    }
                                }
                            }
                            // The account is saved and the auto-login flag set before the caller
                            // is told, so the callback runs after the stored state is updated.
                            new LoginRepositoryImpl().saveLoginAccount(userInfoData);
                            //更新二次登录标识
                            LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                            //成功回调
                            callback.onSuccess(result);
                            if (userInfoData != null) {
                                //成功打点回调
                                LoginMonitor.autoLoginSuccessMonitor(userInfoData.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(userInfoData.userType)
                                        , endTime - startTime);
                            }

                        } else {
                            //更新二次登录标识
                            LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                            // On a non-zero code the flag has been written false. When a switch
                            // target was set, the published user is reset as in buildFailureResult
                            // before the caller is told.
                            if (currentUserInfo != null) {
                                GameSdkConfig.resetUserInfo();
                                //重新构建通用头
                                CustomerHeaderUtil.applyCustomerHeaders();
                                //清除accountSwitchHandler的ttUserInfo
                                LoginResultManager.getInstance().setTTUserInfo(null);
                            }
                            //失败回调
                            callback.onFailed(result);
                            if (currentUserInfo != null) {
                                // 失败打点回调
                                LoginMonitor.autoLoginFailMonitor(userInfoResponse.code,
                                        userInfoResponse.message, currentUserInfo.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(currentUserInfo.userType)
                                        , "bsdk_fail");
                            } else {
                                LoginMonitor.autoLoginFailMonitor(userInfoResponse.code,
                                        userInfoResponse.message, -1, "", "bsdk_fail");
                            }
                            //登录失败打点上报
                            LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(),
                                    userInfoResponse.code, userInfoResponse.message,
                                    null, userInfoResponseResource.logId, "auto");
                        }
                    }
                    break;
                case ERROR:
                    // A network failure gives the caller code -3000 with no message or data; the
                    // resource's message goes only to the monitor and the fail event.
                    TTUserInfoResult failResult = new TTUserInfoResult();
                    failResult.code = -3000;
                    callback.onFailed(failResult);
                    if (currentUserInfo != null) {
                        LoginMonitor.autoLoginFailMonitor(-3000,
                                userInfoResponseResource.message,
                                currentUserInfo.userId,
                                LoginPlatformUtils.getPlatformNameByUserType(currentUserInfo.userType)
                                , "bsdk_fail");
                    } else {
                        LoginMonitor.autoLoginFailMonitor(-3000,
                                userInfoResponseResource.message, -1, "", "bsdk_fail");
                    }
                    LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000,
                            userInfoResponseResource.message, null, userInfoResponseResource.logId, "auto");
                    break;

            }
            // Cleanup is tied to a final status: the observer detaches from secondEnterLiveData,
            // drops its callback and clears the shared switch and auto-login state.
            if (userInfoResponseResource.status != Resource.Status.LOADING) {
                if (secondEnterLiveData != null) {
                    //一次性登录请求，取消注册监听
                    secondEnterLiveData.removeObserver(this);
                    callback = null;
                    clearLoginState();
                }
            }
        }
    }

}
