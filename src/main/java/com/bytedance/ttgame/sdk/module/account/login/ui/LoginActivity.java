/*
 * Runs the SDK login screen. onCreate reads Intent extras and picks one path: connect a
 * third-party account, switch account, a UI-less login of a given type, or the default path, which
 * tries auto login when the stored flag is set and otherwise opens a start screen chosen from the
 * saved accounts. Visitor, platform-authorization and auto-login results are all pushed into the
 * login LiveData of loginViewModel. handleLoginResponse observes that LiveData: on success it
 * posts a LoginStatusEvent on EventBus and finishes, on a bind-visitor code it opens the
 * bind-guest screen, and otherwise it clears the user info. navGraph and navController are set in
 * onCreate and used by every navigation helper. userInfoDataList is filled by routeByAccountList
 * and later read by the auto-login handlers. The "is_auto_login" flag in LoginFlagStore is written
 * on every login outcome and decides the path on the next launch.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.BindGuestFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMainFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMoreFragment;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.SwitchAccountFragment;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginWithoutUIViewModel;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.SecondaryLoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.ui.I18nBaseActivity;

import app.main.CertErrorChecker;
import app.main.CustomerHeaderUtil;
import app.main.LoginFlagStore;
import app.main.SdkDatabaseHolder;
import app.main.ToastUtils;
import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.AuthorizeServiceProvider;
import pelnefen.toutiao.LoginPlatform;
import pelnefen.toutiao.LoginResultManager;
import app.toutiao.VisitorAccountService;
import pelnefen.toutiao.ClientUuidStore;
import pelnefen.toutiao.NetworkErrorUtil;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.LoginViewModelFactory;
import pelnefen.toutiao.SocialPlatform;
import pelnefen.toutiao.SecondEnterRepositoryImpl;
import pelnefen.toutiao.ThirdAccountConnector;
import pelnefen.toutiao.LocalConfigStore;
import app.toutiao.LoginEventReporter;
import pelnefen.toutiao.LoginPlatformUtils;
import pelnefen.toutiao.LoginMonitor;
import app.toutiao.AccountService;
import app.main.ServiceRegistry2;
import pelnefen.toutiao.SecondaryLoginViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LoginActivity extends I18nBaseActivity {

    private static final String TAG = "LoginActivity";
    public static boolean ISCNAuthLoginCancel = false;
    /**
     * Passed as the bind way when a bind-visitor response leads to the bind-guest screen; being
     * static and public, its value is shared by every instance of this activity.
     */
    public static int authType = 0;
    private LoginViewModel loginViewModel;
    private ViewModelProvider.Factory loginViewModelFactory;
    private ViewModelProvider.Factory secondaryViewModelFactory;
    private SecondaryLoginViewModel secondaryLoginViewModel;
    private LoginWithoutUIViewModel withoutUiViewModel;
    /**
     * Starts empty and is replaced by the first emission of the stored-account query in
     * routeByAccountList, which may be null. The auto-login result handlers read index 0, which is
     * only valid because auto login is started only when this list is non-empty.
     */
    List<UserInfoData> userInfoDataList = new ArrayList<>();

    /**
     * Shared by the LoginViewModel factory and the visitor-login save path, so both go through one
     * repository instance.
     */
    private LoginRepositoryImpl accountStore;
    /**
     * Inflated from the not-logged-in graph in onCreate; the routing code sets its start
     * destination and then re-applies it to navController, so its start screen is chosen at run
     * time instead of in the graph resource.
     */
    NavGraph navGraph;
    NavController navController;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a theme set after the views are inflated does
        // not apply to them; the UI-less and connect-account paths get the dim-free dialog style.
        applyDialogTheme();
        setContentView(R.layout.activity_login);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These stores and services are initialized with the application context before any login
        // path below can call into them.
        LocalConfigStore.initSpManager(getApplicationContext());
        AuthorizeServiceProvider.provideAuthorizeService().init(getApplicationContext());
        PlatformDebug.init(getApplicationContext());

        accountStore = new LoginRepositoryImpl();
        loginViewModelFactory = new LoginViewModelFactory(accountStore);
        // Created with the repository-backed factory. Later calls of
        // ViewModelProviders.of(this).get(LoginViewModel.class) without a factory get back this
        // same cached instance, so they rely on this line having run first.
        loginViewModel = ViewModelProviders.of(LoginActivity.this, loginViewModelFactory)
                .get(LoginViewModel.class);
        NavHostFragment finalHost = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment);

        // When the nav host is missing, no login path starts, but the LiveData observer at the end
        // of this method is still registered.
        if (finalHost != null) {
            navController = finalHost.getNavController();
            navGraph = navController.getNavInflater().inflate(R.navigation.nav_not_login_graph);

            // Connect-account is checked first, so it wins over every other extra. The type comes
            // from "connect_auth_type" and is -1 when that extra is absent.
            if (isConnectAccount()) {
                if (getIntent() != null) {
                    int authType = getIntent().getIntExtra("connect_auth_type", -1);
                    new ThirdAccountConnector().connectThreeAccount(this, authType);
                }
            } else if (isSwitchAccount()) {
                startSwitchAccountFlow();
            } else if (isWithoutUi()) {
                // The type is read again here; isWithoutUi has already guaranteed that it is not
                // -1.
                int withoutUiType = getIntent().getIntExtra("without_ui_type", -1);
                // Uses the default factory, so this ViewModel survives a configuration change. Its
                // dealt flag keeps a recreated activity from starting the same UI-less login a
                // second time.
                withoutUiViewModel = ViewModelProviders.of(LoginActivity.this).get(LoginWithoutUIViewModel.class);
                if (!withoutUiViewModel.isDealed()) {
                    // Type 1 is the visitor login; the platform name for user type 1 is stored as
                    // the login way before the request starts, so later events can read it.
                    if (withoutUiType == 1) {
                        boolean isCreateVisitor = isCreateVisitor();
                        GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(1));
                        GameSdkConfig.setIsCreateVisitor(isCreateVisitor);
                        loginViewModel.visitorLoginInfo().observe(LoginActivity.this, LoginActivity.this::visitorLoginResult);
                        loginViewModel.startVisitorLogin(isCreateVisitor);
                        withoutUiViewModel.setDealed(true);
                        Timber.tag("LoginActivity").d("onCreate -> start visitor login, isCreateVisitor:%b", isCreateVisitor);
                    } else if (isConnectAccount()) {
                        if (getIntent() != null) {
                            int authType = getIntent().getIntExtra("connect_auth_type", -1);
                            new ThirdAccountConnector().connectThreeAccount(this, authType);
                            withoutUiViewModel.setDealed(true);
                        }
                    } else {
                        // Any other type is mapped to a social platform and sent to authorization.
                        // If no platform matches, authorizeWithPlatform returns at once, yet the
                        // request is still marked as dealt.
                        SocialPlatform platform = LoginPlatformUtils.getPlatformByUserType(withoutUiType);
                        LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType(withoutUiType), 0, "" ,
                                false, "", "home");
                        authorizeWithPlatform(platform);
                        withoutUiViewModel.setDealed(true);
                    }
                } else if (withoutUiType == 1) {
                    loginViewModel.visitorLoginInfo().observe(LoginActivity.this, LoginActivity.this::visitorLoginResult);
                }
            } else {
                // The auto-login flag is written true after a successful login and false after a
                // failed one or a switch, so it reflects the outcome of the last attempt.
                if (isLogin()) {
                    //静默登录
                    startAutoLoginFlow();
                } else {
                    //没有本地登录信息
                    routeByAccountList("is_login");
                }
            }
        }
        // Registered after the paths above have started; LiveData delivers its latest value once
        // the activity becomes active, so a result set earlier in onCreate still reaches
        // handleLoginResponse.
        loginViewModel.getLoginLiveData().observe(this, this::handleLoginResponse);
    }

    /**
     * Central result handler. A response with code 0 and non-null data counts as success: it
     * stores the user id, refreshes the custom headers, converts the data into the shared
     * TTUserInfo, posts the status with getType(), and finishes. A null response only dismisses
     * the loading dialog.
     */
    private void handleLoginResponse(UserInfoResponse res) {
        dismissLoadingDialog();
        if (res == null) return;
        if (res.code == 0 && res.data != null) {
            UserInfoData userInfoData = res.data;
            GameSdkConfig.setsUserId(userInfoData.userId);
            CustomerHeaderUtil.applyCustomerHeaders();
            LoginResultManager.getInstance().setTTUserInfo(LoginResultManager.getInstance().adapt(userInfoData));
            TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
            ttUserInfoResult.data = LoginResultManager.getInstance().getTTUserInfo();
            ttUserInfoResult.code = res.code;
            ttUserInfoResult.message = res.message;
            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, getType());
            EventBus.getDefault().post(loginStatusEvent);
            finish();
        } else if (NetworkErrorUtil.isNeedBindVisitor(res.code)) {
            UserInfoData userInfoData = res.data;
            if (null != userInfoData){
                navigateToBindGuest(userInfoData.ttUserId, authType);
            }
        } else {
            // Any other failure clears the stored user id and the shared TTUserInfo before
            // reporting, so no stale login is left behind.
            GameSdkConfig.resetUserInfo();
            CustomerHeaderUtil.applyCustomerHeaders();
            LoginResultManager.getInstance().setTTUserInfo(null);
            if (isWithoutUi()) {
                handleWithoutUiStatus(res);
            } else {
                PlatformDebug.t(SdkCoreData.getInstance().getAppContext(), res.message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the authorize service, which is how results from a
        // platform login screen started by authorize reach the platform listener.
        AuthorizeServiceProvider.provideAuthorizeService().onActivityResult(requestCode, resultCode, data);
    }

    private void applyDialogTheme() {
        if (isWithoutUi() || isConnectAccount()) {
            setTheme(R.style.Theme_BackgroundDimDisabledActivityDialogStyle);
        }
    }

    public boolean isPwdLogin() {
        return false;
    }


    private boolean isConnectAccount() {
        if (getIntent() != null) {
            return getIntent().getBooleanExtra("is_connect_account", false);
        }
        return false;
    }

    /**
     * Reads the persisted flag with a default of false, so a first launch takes the
     * no-stored-login path.
     */
    private boolean isLogin() {
        return LoginFlagStore.getBoolean("is_auto_login", getApplicationContext(), false);
    }

    private boolean isCreateVisitor() {
        return getIntent().getBooleanExtra("is_create_visitor", false);
    }

    private boolean isSwitchAccount() {
        return getIntent().getBooleanExtra("is_switch", false);
    }

    /**
     * Both extras are needed. For example, "is_without_ui" set to true with no "without_ui_type"
     * gives type -1 and returns false, so onCreate falls through to the default path.
     */
    private boolean isWithoutUi() {
        boolean is_without_ui = getIntent().getBooleanExtra("is_without_ui", false);
        int without_ui_type = getIntent().getIntExtra("without_ui_type", -1);
        return is_without_ui && -1 != without_ui_type;
    }

    /**
     * Called only for failed responses on the UI-less path. Code -1007 with data means a different
     * stored account should be used: it tries to switch to it and, if that fails, starts a fresh
     * authorization for that account's user type.
     */
    private void handleWithoutUiStatus(UserInfoResponse status) {
        if (status == null) {
            Timber.tag(TAG).d("withoutUIHandler -> status is null");
            return;
        }

        if (status.code == -1007 && status.data != null) {
            new VisitorAccountService().switchAccount(status.data, new ICallback<TTUserInfoResult>() {
                @Override
                public void onSuccess(@Nullable TTUserInfoResult data) {
                    // The switch succeeded, so its result is posted straight to listeners; it does
                    // not go through the login LiveData.
                    LoginStatusEvent loginStatusEvent = new LoginStatusEvent(data, getType());
                    EventBus.getDefault().post(loginStatusEvent);
                    finish();
                }

                @Override
                public void onFailed(@Nullable TTUserInfoResult data) {
                    if (status.data != null) {
                        SocialPlatform platform = LoginPlatformUtils.getPlatformByUserType(status.data.userType);
                        authorizeWithPlatform(platform);
                    }
                }
            });
        } else {
            // Every other failure is reported and then posted as a status event, carrying the
            // current TTUserInfo, which handleLoginResponse has just set to null, plus the failing
            // code and message. After that the activity finishes.
            reportWithoutUiLoginFail(status);
            /// 发送登录状态EventBus
            TTUserInfoResult ttUserInfoResult = new TTUserInfoResult();
            ttUserInfoResult.data = LoginResultManager.getInstance().getTTUserInfo();
            ttUserInfoResult.code = status.code;
            ttUserInfoResult.message = status.message;
            LoginStatusEvent loginStatusEvent = new LoginStatusEvent(ttUserInfoResult, getType());
            EventBus.getDefault().post(loginStatusEvent);
            finish();
        }
    }

    /**
     * Only type 1, the visitor login, sends its start and failure events from here; other types,
     * or a missing type of -1, send nothing.
     */
    private void reportWithoutUiLoginFail(UserInfoResponse status) {
        int without_ui_type = getIntent().getIntExtra("without_ui_type", -1);
        if (without_ui_type == -1) {
            return;
        }
        if (without_ui_type == 1) {
            LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType(without_ui_type),
                    0, "", false, "", "home"
            );
            LoginEventReporter.sendLoginFail(LoginPlatformUtils.getPlatformNameByUserType(without_ui_type),
                    status.code, status.message, "",
                    "", "home"
            );
        }
    }

    /**
     * The secondary ViewModel must exist before routeByAccountList runs, because its
     * "is_auto_login" branch observes and starts the second login on it.
     */
    private void startAutoLoginFlow() {
        secondaryViewModelFactory = new SecondaryLoginViewModelFactory(new SecondEnterRepositoryImpl());
        secondaryLoginViewModel = ViewModelProviders.of(LoginActivity.this, secondaryViewModelFactory).get(SecondaryLoginViewModel.class);

        showLoading();
        routeByAccountList("is_auto_login");
    }


    private void startSwitchAccountFlow() {
        // The flag is cleared before the account list opens, so a later launch does not silently
        // log in again unless a new login sets it.
        LoginFlagStore.putBoolean("is_auto_login", false, getApplicationContext());
        routeByAccountList("is_switch");
    }


    /**
     * Starts login through the given platform's authorization. Both outcomes are fed into the
     * login LiveData, so handleLoginResponse handles them the same way as every other path. A null
     * platform does nothing.
     */
    private void authorizeWithPlatform(final SocialPlatform platform) {
        if (platform == null) {
            return;
        }
        AuthorizeServiceProvider.provideAuthorizeService().authorize(this, platform, new LoginPlatform.AuthorizeListener() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                // setValue dispatches synchronously to active observers, so handleLoginResponse
                // may already have finished the activity before the flags below are written;
                // finish does not stop this callback.
                ViewModelProviders.of(LoginActivity.this)
                        .get(LoginViewModel.class)
                        .getLoginLiveData()
                        .setValue(response);
                LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                LoginFlagStore.putBoolean("is_guest_entrance", false, SdkCoreData.getInstance().getAppContext());
            }

            @Override
            public void onFailed(int code, String msg, String account) {
                // The failure is wrapped as a response without data, so handleLoginResponse takes
                // its failure branch with the platform's code and message.
                UserInfoResponse userInfoResponse = new UserInfoResponse();
                userInfoResponse.code = code;
                userInfoResponse.message = msg;
                ViewModelProviders.of(LoginActivity.this).get(LoginViewModel.class)
                        .getLoginLiveData().setValue(userInfoResponse);
                LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
            }
        }, null);
    }

    /**
     * Sets the start screen, re-applies the graph so the screen is shown, and hides any loading
     * dialog opened by the auto-login path.
     */
    private void navigateToDestination(int destination) {
        navGraph.setStartDestination(destination);
        navController.setGraph(navGraph);
        dismissLoadingDialog();
    }

    // Loads the stored accounts once and picks the start screen or auto login for the given entry.
    private void routeByAccountList(final String routeKey) {
        final LiveData liveData = SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().observeAllUsers();
        // A one-shot read: the observer removes itself on its first emission, so later changes to
        // the stored accounts do not trigger navigation again.
        liveData.observe(this, new Observer<List<UserInfoData>>() {
            @Override
            public void onChanged(@Nullable List<UserInfoData> userInfoDataList) {
                TTUserInfo ttUserInfo = LoginResultManager.getInstance().getTTUserInfo();
                if (ttUserInfo != null && LoginResultManager.getInstance().getTTUserInfo().getUserId() != 0) {
                    // Status "1" means a TTUserInfo with a non-zero user id is already present,
                    // and "2" means it is not. The second value is the count of stored accounts,
                    // for example "3", or "0" when the list is null.
                    LoginEventReporter.sendAccountStatus("1", String.valueOf(userInfoDataList != null ? userInfoDataList.size() : "0"));
                } else {
                    LoginEventReporter.sendAccountStatus("2", String.valueOf(userInfoDataList != null ? userInfoDataList.size() : "0"));
                }
                LoginActivity.this.userInfoDataList = userInfoDataList;
                liveData.removeObserver(this);
                // A null or empty list always leads to the main screen, whatever the route key.
                if (LoginActivity.this.userInfoDataList != null && LoginActivity.this.userInfoDataList.size() > 0) {
                    switch (routeKey) {
                        case "is_switch":
                            navigateToDestination(R.id.switch_account);
                            break;
                        case "is_auto_login":
                            // Auto login uses the first stored account, marking the login type as
                            // "auto" and the login way from that account's user type before the
                            // request starts.
                            UserInfoData userInfoD = LoginActivity.this.userInfoDataList.get(0);
                            if (userInfoD != null) {
                                GameSdkConfig.setLoginType("auto");
                                GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(userInfoD.userType));
                                LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 1, "", false,
                                        "", "auto");
                                secondaryLoginViewModel.secondLoginResult().observe(LoginActivity.this,
                                        resource -> handleSecondLoginResult(userInfoD, resource));
                                secondaryLoginViewModel.startSecondLogin(userInfoD);
                            }
                            break;
                        case "is_login":
                            // Since the list is non-empty at this point, the else branch applies
                            // and the account-switch screen is shown. Unlike
                            // navigateToDestination, this does not dismiss the loading dialog.
                            if (userInfoDataList == null || userInfoDataList.isEmpty()) {
                                navGraph.setStartDestination(R.id.main);
                                navController.setGraph(navGraph);
                            } else {
                                navGraph.setStartDestination(R.id.switch_account);
                                navController.setGraph(navGraph);
                            }
                            break;
                    }
                } else {
                    navigateToDestination(R.id.main);
                }
            }

            private void handleSecondLoginResult(UserInfoData userInfo, Resource firstLogin) {
                handleAutoLoginResult(userInfo, firstLogin);
            }
        });
    }

    /**
     * Handles each state of the secondary login. Every non-loading result is first pushed into the
     * login LiveData, so handleLoginResponse posts and finishes on success. The switch below then
     * does the navigation, storage and reporting for this path. The start time is taken at entry,
     * so the success duration covers only this call.
     */
    private void handleAutoLoginResult(UserInfoData userInfo, Resource resource) {
        final long localStartLoginTime = System.currentTimeMillis();
        if (null == resource) return;

        if (Resource.Status.LOADING != resource.status) {
            ViewModelProviders.of(LoginActivity.this)
                    .get(LoginViewModel.class)
                    .getLoginLiveData()
                    .setValue((UserInfoResponse) resource.data);
        }
        switch (resource.status) {
            case ERROR:
                // On error, the switch-account screen is opened only after a wait time supplied by
                // the secure service.
                long jugment = ServiceManager.get().getService(ISecureService.class).emulatorJudgmentWaitTime();
                new android.os.Handler().postDelayed(() -> routeToSwitchAccountOnError(),jugment);
                // A message that CertErrorChecker recognizes gets an extra toast with the
                // certificate-date text.
                if (resource != null && CertErrorChecker.isCertDateInvalid(resource.message)) {
                    ToastUtils.showToast(
                            SdkCoreData.getInstance().getAppContext(),
                            SdkCoreData.getInstance().getAppContext()
                                    .getResources()
                                    .getString(R.string.gsdk_account_cert_date_invalid)
                    );
                }
                // Each error is reported with the fixed code -3000. The detail uses the response's
                // own code and message when data exists, and otherwise -3000 with the resource
                // message; the user id is taken from the stored account, or -1 without one.
                if(userInfo != null) {
                    if(resource.data != null){
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000),
                                ((UserInfoResponse) resource.data).message,
                                LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType),
                                "auto"
                        );
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000,
                                ((UserInfoResponse) resource.data).message,
                                LoginEventReporter.buildDetailJsonWithCode(
                                        ((UserInfoResponse) resource.data).code,
                                        ((UserInfoResponse) resource.data).message
                                ),
                                resource.logId, "auto"
                        );
                        LoginMonitor.autoLoginFailMonitor(-3000,
                                ((UserInfoResponse) resource.data).message, userInfo.userId,
                                LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType),
                                "bsdk_fail"
                        );
                    } else {
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000),
                                resource.message, LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType), "auto");
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000,
                                resource.message,
                                LoginEventReporter.buildDetailJsonWithCode(-3000, resource.message),
                                resource.logId, "auto"
                        );
                        LoginMonitor.autoLoginFailMonitor(-3000,
                                resource.message, userInfo.userId,
                                LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType),
                                "bsdk_fail"
                        );
                    }
                } else {
                    if(resource.data != null) {
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000), ((UserInfoResponse) resource.data).message, "", "auto");
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000,
                                ((UserInfoResponse) resource.data).message,
                                LoginEventReporter.buildDetailJsonWithCode(
                                        ((UserInfoResponse) resource.data).code,
                                        ((UserInfoResponse) resource.data).message
                                ),
                                resource.logId, "auto"
                        );
                        LoginMonitor.autoLoginFailMonitor(-3000,
                                ((UserInfoResponse) resource.data).message, -1,
                                LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType),
                                "bsdk_fail"
                        );
                    } else {
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000), resource.message, "", "auto");
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000,
                                resource.message,
                                LoginEventReporter.buildDetailJsonWithCode(-3000, resource.message),
                                resource.logId, "auto"
                        );
                        LoginMonitor.autoLoginFailMonitor(-3000,
                                resource.message, -1,
                                LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType),
                                "bsdk_fail"
                        );
                    }
                }
                break;
            case SUCCESS:
                UserInfoResponse data = (UserInfoResponse) resource.data;
                if (null != data) {
                    if (data.isSuccess()) {
                        dismissLoadingDialog();
                        final long loginSuccessTime = System.currentTimeMillis();
                        // The copied fields come from the stored account at index 0, which is safe
                        // only because auto login starts only when the list is non-empty. The
                        // response is then saved and the auto-login flag set.
                        if (data.data != null && userInfoDataList.get(0) != null) {
                            data.data.ttUserId = userInfoDataList.get(0).ttUserId;
                            data.data.isScLogin = userInfoDataList.get(0).isScLogin;
                        }
                        new LoginRepositoryImpl().saveLoginAccount(data.data);
                        LoginFlagStore.putBoolean("is_auto_login", true, getApplicationContext());
                        if (data != null && data.data != null) {
                            GlobalLoginState.loginConfig.multiBindStatus = data.data.multiBindStatus;
                            LoginEventReporter.sendLoginRes(null, null, LoginPlatformUtils.getPlatformNameByUserType(data.data.userType), "auto");
                            LoginMonitor.autoLoginSuccessMonitor(data.data.userId, LoginPlatformUtils.getPlatformNameByUserType(data.data.userType), loginSuccessTime - localStartLoginTime);
                        }
                    } else {
                        // A response that does not succeed clears the flag, and after the
                        // secure-service wait routes by the stored list. The events carry the
                        // response's own code instead of -3000.
                        LoginFlagStore.putBoolean("is_auto_login", false, getApplicationContext());
                        long jugments = ServiceManager.get().getService(ISecureService.class).emulatorJudgmentWaitTime();
                        new android.os.Handler().postDelayed(() -> routeAfterAutoLoginTimeout(),jugments);
                        if (userInfo != null) {
                            LoginEventReporter.sendLoginRes(String.valueOf(data.code), data.message,
                                    LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType), "auto");
                            LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), data.code, data.message,
                                    null, resource.logId, "auto"
                            );
                            LoginMonitor.autoLoginFailMonitor(data.code, data.message, userInfo.userId,
                                    LoginPlatformUtils.getPlatformNameByUserType(userInfo.userType),
                                    "bsdk_fail"
                            );
                        } else {
                            LoginEventReporter.sendLoginRes(String.valueOf(data.code), data.message, "", "auto");
                            LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), data.code, data.message,
                                    null, resource.logId, "auto"
                            );
                            LoginMonitor.autoLoginFailMonitor(data.code, data.message, -1,
                                    "",
                                    "bsdk_fail"
                            );
                        }
                    }
                } else {
                    // A success state without data only dismisses the loading dialog; pushing null
                    // into the LiveData above has already made handleLoginResponse return early.
                    dismissLoadingDialog();
                }
        }
    }

    private void routeAfterAutoLoginTimeout() {
        dismissLoadingDialog();
        // A non-empty stored list opens the switch-account screen, and an empty one opens the main
        // screen.
        if (userInfoDataList.size() > 0) {
            navigateToDestination(R.id.switch_account);
        } else {
            navigateToDestination(R.id.main);
        }
    }

    private void routeToSwitchAccountOnError() {
        dismissLoadingDialog();
        navigateToDestination(R.id.switch_account);
    }

    /**
     * Observer for the visitor login started in onCreate. An error shows a network toast, clears
     * the flag and finishes. A successful response saves the account, remembers the visitor's
     * client UUID and sets the auto-login and guest-entrance flags. The response is then pushed
     * into the login LiveData at the end of this method.
     */
    public void visitorLoginResult(final Resource<UserInfoResponse> resource) {
        final long localStartLoginTime = System.currentTimeMillis();
        if (resource == null) return;
        switch (resource.status) {
            case ERROR:
                Timber.tag(TAG).d("visitorLoginResult -> error, message:%s", resource.message);
                NetworkErrorUtil.showNetworkErrorToast();
                LoginFlagStore.putBoolean("is_auto_login", false, this);
                // finish() does not stop this method, so the monitor call and the LiveData push
                // below still run after the activity is asked to close.
                finish();
                LoginMonitor.visitorLoginFailMonitor(-3000,
                        resource.message,
                        "login_error"
                );
                break;
            case SUCCESS:
                final UserInfoResponse data = resource.data;
                if (data != null && data.isSuccess()) {
                    final long loginSuccessTime = System.currentTimeMillis();
                    final UserInfoData userInfoData = data.data;
                    Timber.tag(TAG).d("visitorLoginResult -> success, isCreateVisitor:%b, userInfoData:%s",
                            isCreateVisitor(), userInfoData);

                    if (isCreateVisitor()) {
                        // When a new visitor is created, the account is saved only inside the
                        // callback, that is, after the old visitor has been deleted.
                        ClientUuidStore.deleteOldVisitor(new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean aBoolean) {
                                accountStore.saveLoginAccount(userInfoData);
                                return null;
                            }
                        });
                    } else {
                        accountStore.saveLoginAccount(userInfoData);
                    }
                    ClientUuidStore.setLastLoginVisitorClientUUID(userInfoData);
                    LoginFlagStore.putBoolean("is_auto_login", true, this);
                    if (userInfoData != null) {
                        GlobalLoginState.loginConfig.multiBindStatus = userInfoData.multiBindStatus;
                        LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 0, "" ,
                                false, "", GameSdkConfig.getLoginType());
                    }
                    LoginFlagStore.putBoolean("is_guest_entrance", true, this);
                    if (userInfoData != null) {
                        LoginMonitor.visitorLoginSuccessMonitor(userInfoData.userId, loginSuccessTime - localStartLoginTime);
                    }
                } else {
                    // A missing or failed response clears the flag; it is logged and monitored
                    // only when a response body exists.
                    LoginFlagStore.putBoolean("is_auto_login", false, this);
                    if (data != null) {
                        LoginMonitor.visitorLoginFailMonitor(data.code, data.message, "login_error");
                        Timber.tag(TAG).d("visitorLoginResult -> fail, code:%d, message:%s", data.code, data.message);
                    }
                }
                break;
            default:
        }

        // Error and success both go to handleLoginResponse here. For an error, resource.data may
        // be null, which only dismisses the loading dialog.
        if (Resource.Status.LOADING != resource.status) {
            ViewModelProviders.of(LoginActivity.this).get(LoginViewModel.class).getLoginLiveData().setValue(resource.data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The account service is looked up at destroy time and notified only if it is registered.
        AccountService accountService = ServiceRegistry2.getInstance().getService(AccountService.class);
        if (accountService != null) {
            accountService.onDestroy();
        }
    }

    /**
     * The type sent with each LoginStatusEvent: 6 for the UI-less path, 2 for switch account, and
     * 1 for every other path, including connect account.
     */
    private int getType() {
        if (isWithoutUi()) {
            return 6;
        }
        return isSwitchAccount() ? 2 : 1;
    }


    /**
     * The target account id and bind way go in as arguments to the bind-guest destination. Any
     * exception from finding the controller or navigating is caught and printed, so a failed
     * navigation does not crash the activity.
     */
    private void navigateToBindGuest(long ttUserId, int bindWay) {
        try {
            NavController navController = Navigation.findNavController(findViewById(R.id.my_nav_host_fragment));
            Bundle bundle = new Bundle();
            bundle.putLong("tt_user_id", ttUserId);
            bundle.putInt("bind_way", bindWay);
            navController.navigate(R.id.bind_guest, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginViewModel getLoginViewModel() {
        return loginViewModel;
    }

    @Override
    public void onBackPressed() {
        // Before the default back handling, reports which screen was closed by checking the first
        // child fragment of the nav host.
        NavHostFragment finalHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        List<Fragment> fragmentList = finalHost.getChildFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            Fragment childFragment = fragmentList.get(0);
            if(childFragment instanceof LoginMainFragment){
                LoginEventReporter.sendLoginShowClose("android_system_back", "home");
            }else if(childFragment instanceof LoginMoreFragment){
                LoginEventReporter.sendLoginShowClose("android_system_back", "more_options");
            }else if(childFragment instanceof SwitchAccountFragment){
                LoginEventReporter.sendLoginShowClose("android_system_back", "history");
            }else if(childFragment instanceof BindGuestFragment){
                String string = SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_third_login_cancel);
                // Closing the bind-guest screen counts as a cancelled third-party login, reported
                // with code -100001 and a detail code of -2.
                LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -100001, string, LoginEventReporter.buildDetailJsonWithCode(-2, string), null, "home");
            }
        }

        super.onBackPressed();
    }
}
