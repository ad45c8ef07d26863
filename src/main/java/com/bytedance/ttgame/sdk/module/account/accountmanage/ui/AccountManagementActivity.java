package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.accountmanager.viewmodel.AccountManagementViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.ui.I18nBaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import app.main.SdkDatabaseHolder;
import pelnefen.toutiao.AccountBindKeys;
import pelnefen.toutiao.AuthorizeServiceProvider;
import pelnefen.toutiao.CurrentAccountKey;
import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.LocalConfigStore;
import pelnefen.toutiao.LoginPlatform;
import pelnefen.toutiao.LoginPlatformUtils;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.LoginResultManager;
import pelnefen.toutiao.NetworkErrorUtil;

/**
 * The account management screen: the current account (the logged-in user's stored row) shown in the
 * user center, where each platform is linked or unlinked. Each bind's result, and a bind that fails or
 * is cancelled, ends the bind panel's call (event type 3); without the logged-in user's row it answers
 * "not login".
 * Started without UI (is_without_ui), it binds (event type 7), unbinds (10) or force rebinds (11) the
 * current account's platform that the intent names, and closes.
 */
public class AccountManagementActivity extends I18nBaseActivity {
    /**
     * Stays null until the stored rows include the logged-in user; after that it is held.
     */
    public UserInfoData mCurrentUserInfoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme has to be set before setContentView inflates the layout, or it will not
        // apply.
        if (isWithoutUi()) {
            setTheme(R.style.Theme_BackgroundDimDisabledActivityDialogStyle);
        }
        setContentView(R.layout.activity_account_management);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // the sign-in platforms that a bind authorizes with, as the other account screens start them
        LocalConfigStore.initSpManager(getApplicationContext());
        AuthorizeServiceProvider.provideAuthorizeService().init(getApplicationContext());
        PlatformDebug.init(getApplicationContext());
        // The user list is emitted on each database write; showUserCenter acts only on the first
        // emission that finds the current account.
        SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().observeAllUsers().observe(this, this::showUserCenter);
        // The user center's binds (and changes of bind) report here; the bind panel's caller hears of each.
        ViewModelProviders.of(this).get(AccountManagementViewModel.class).getBindLiveData().observe(this, this::postBindResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so that a platform sign-in started by a bind gets its answer.
        AuthorizeServiceProvider.provideAuthorizeService().onActivityResult(requestCode, resultCode, data);
    }

    private void postBindResult(UserInfoResponse response) {
        // the user center's binds show the loading while they run; their result ends it here
        dismissLoadingDialog();
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = response.code;
        result.message = response.message;
        // Without data, the event carries only the code and message. Only a successful answer
        // replaces the stored current user.
        if (response.data != null) {
            result.data = LoginResultManager.getInstance().adapt(response.data);
            if (response.isSuccess()) {
                LoginResultManager.getInstance().setTTUserInfo(result.data);
            }
        }
        EventBus.getDefault().post(new LoginStatusEvent(result, 3));
    }

    private void showUserCenter(List<UserInfoData> users) {
        // Once the current account is found, later emissions (such as the save after a bind) are
        // ignored, so the graph is set and the without-UI work starts only once.
        if (mCurrentUserInfoData != null) {
            return;
        }
        TTUserInfo current = LoginResultManager.getInstance().getTTUserInfo();
        // Matches by userId against the logged-in user. No login or no match leaves the field
        // null, and if several rows match, the last one wins.
        for (UserInfoData user : users) {
            if (current != null && user.userId == current.getUserId()) {
                mCurrentUserInfoData = user;
            }
        }
        // Without-UI mode handles a missing account itself, under the requested event type instead
        // of 3.
        if (isWithoutUi()) {
            startWithoutUi();
            return;
        }
        if (mCurrentUserInfoData == null) {
            TTUserInfoResult result = new TTUserInfoResult();
            // The code -1 with "not login" ends the bind panel's call when no stored row matches
            // the logged-in user.
            result.code = -1;
            result.message = "not login";
            EventBus.getDefault().post(new LoginStatusEvent(result, 3));
            finish();
            return;
        }
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.my_nav_host_fragment);
        NavController navController = host.getNavController();
        // The graph is set in code so the current account reaches the start destination as an
        // argument.
        NavGraph graph = navController.getNavInflater().inflate(R.navigation.nav_account_management_graph);
        Bundle args = new Bundle();
        args.putSerializable(CurrentAccountKey.CURRENT_ACCOUNT, mCurrentUserInfoData);
        navController.setGraph(graph, args);
    }

    private boolean isWithoutUi() {
        return getIntent().getBooleanExtra(AccountBindKeys.IS_WITHOUT_UI, false);
    }

    /** The bind, unbind or force rebind that the intent asks for, on the current account. */
    private void startWithoutUi() {
        Intent intent = getIntent();
        AccountManagementViewModel viewModel = ViewModelProviders.of(this).get(AccountManagementViewModel.class);
        if (mCurrentUserInfoData == null) {
            // Rebind is checked before bind, as in the branches below, so an intent that carries
            // both flags reports as 11; neither flag means unbind, 10.
            int type = intent.getBooleanExtra(AccountBindKeys.IS_IN_REBIND_PROCESS, false) ? 11
                    : intent.getBooleanExtra(AccountBindKeys.IS_IN_BIND_PROCESS, false) ? 7 : 10;
            postWithoutUiResult(NetworkErrorUtil.authTriFailure("no account on this device"), type);
        } else if (intent.getBooleanExtra(AccountBindKeys.IS_IN_REBIND_PROCESS, false)) {
            // The flag is 1 when the current account is already bound and 0 otherwise; FORCE=1
            // marks the request as forced.
            HashMap<String, Object> params = bindParams(intent.getIntExtra(AccountBindKeys.WITHOUT_UI_FORCE_REBIND_TYPE, -1),
                    mCurrentUserInfoData.isBound ? 1 : 0);
            params.put(AccountBindKeys.FORCE, 1);
            viewModel.getForceRebindData().observe(this, result -> onWithoutUiResult(result, 11));
            viewModel.startForceReBind(params);
        } else if (intent.getBooleanExtra(AccountBindKeys.IS_IN_BIND_PROCESS, false)) {
            int bindType = intent.getIntExtra(AccountBindKeys.WITHOUT_UI_TYPE, -1);
            // The platform authorizes first, and the bind request is sent only after that
            // succeeds; a missing type extra gives -1.
            AuthorizeServiceProvider.provideAuthorizeService().authorize(this, LoginPlatformUtils.getPlatformByUserType(bindType),
                    new LoginPlatform.AuthorizeCallback() {
                        @Override
                        public void onSuccess(UserInfoResponse response) {
                            // the bound account's passport uid is the platform user's, as the user center keeps it
                            if (response != null && response.data != null) {
                                mCurrentUserInfoData.ttUserId = response.data.ttUserId;
                            }
                            viewModel.getBindData().observe(AccountManagementActivity.this, result -> onWithoutUiResult(result, 7));
                            viewModel.startBind(bindParams(bindType, AccountBindKeys.BIND));
                        }

                        @Override
                        public void onFailed(int errorCode, String errMsg, String content) {
                            // An authorization failure skips the bind request and reports its code
                            // and message as event 7.
                            UserInfoResponse failure = new UserInfoResponse();
                            failure.code = errorCode;
                            failure.message = errMsg;
                            postWithoutUiResult(failure, 7);
                        }
                    }, "normal");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // Unbind sends the platform to remove along with the account's own user type and
            // token; a missing extra gives -1.
            params.put(AccountBindKeys.UNBIND_TYPE, intent.getIntExtra(AccountBindKeys.WITHOUT_UI_UNBIND_TYPE, -1));
            params.put(AccountBindKeys.USER_TYPE, mCurrentUserInfoData.userType);
            params.put(AccountBindKeys.TOKEN, mCurrentUserInfoData.token);
            viewModel.getUnBindData().observe(this, result -> onWithoutUiResult(result, 10));
            viewModel.startUnBind(params);
        }
    }

    /** The bind request's parameters for the current account, as the user center sends them. */
    private HashMap<String, Object> bindParams(int bindType, int flag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(AccountBindKeys.BIND_TYPE, bindType);
        params.put(AccountBindKeys.FLAG, flag);
        params.put(AccountBindKeys.USER_TYPE, mCurrentUserInfoData.userType);
        params.put(AccountBindKeys.USER_ID, mCurrentUserInfoData.userId);
        params.put(AccountBindKeys.TOKEN, mCurrentUserInfoData.token);
        return params;
    }

    private void onWithoutUiResult(Resource<UserInfoResponse> result, int eventType) {
        // LOADING emissions are skipped; only a final status reports and closes the screen.
        if (result == null || result.status == Resource.Status.LOADING) {
            return;
        }
        // An error status, or a success without data, becomes the network-error answer.
        UserInfoResponse response = result.status == Resource.Status.SUCCESS && result.data != null
                ? result.data : NetworkErrorUtil.failWithNetWorkError();
        if (response.isSuccess() && response.data != null) {
            // With the current account present, the saved row keeps the current passport uid
            // instead of the answer's.
            response.data.ttUserId = findPuidForforceReind(0, response.data);
            // The account is saved before the event is posted and the screen closes.
            new LoginRepositoryImpl().saveLoginAccount(response.data);
        }
        postWithoutUiResult(response, eventType);
    }

    /** The result goes to the waiting call (a failure keeps the server's answer, conflict user included), then the screen closes. */
    private void postWithoutUiResult(UserInfoResponse response, int eventType) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = response.code;
        result.message = response.message;
        if (response.data != null) {
            result.data = LoginResultManager.getInstance().adapt(response.data);
            if (response.isSuccess()) {
                LoginResultManager.getInstance().setTTUserInfo(result.data);
            } else {
                result.data.setConflictUserId(response.data.conflictUserId);
            }
        }
        EventBus.getDefault().post(new LoginStatusEvent(result, eventType));
        // Every without-UI result, success or failure, closes the screen.
        finish();
    }

    /** Whether the account may link one more platform: some configured platform is not linked yet. */
    public boolean canBindMore() {
        // No current account or no connect_infos counts as zero linked. For example, 2 linked of 3
        // configured types gives true, and 3 of 3 gives false.
        int linked = mCurrentUserInfoData == null || mCurrentUserInfoData.connect_infos == null
                ? 0 : mCurrentUserInfoData.connect_infos.size();
        return linked < LoginPlatformUtils.getLoginTypes(GlobalLoginState.loginConfig.sort).size();
    }

    /** A bind that did not happen: the bind panel's caller hears of it. */
    public void bindFailProcess(UserInfoData userInfo) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = -1;
        result.message = "bind not completed";
        // A null userInfo sends the failure without data.
        result.data = userInfo != null ? LoginResultManager.getInstance().adapt(userInfo) : null;
        EventBus.getDefault().post(new LoginStatusEvent(result, 3));
    }

    /** An answer without the passport uid gets the current account's. */
    public void findBackCurrentPassportUid(UserInfoData userInfo) {
        // Only a zero uid is replaced; a nonzero uid is kept.
        if (userInfo != null && userInfo.ttUserId == 0 && mCurrentUserInfoData != null) {
            userInfo.ttUserId = mCurrentUserInfoData.ttUserId;
        }
    }

    /** Whether the platform just unlinked is the one the current login came in by. */
    public boolean isUnBindCurrentAccount(int userType, UserInfoData userInfo) {
        return mCurrentUserInfoData != null && mCurrentUserInfoData.loginWay == userType;
    }

    /** The current login's platform was unlinked: the account stays, logged in by its own user type now. */
    public void unbindCurrentProcess(UserInfoData userInfo) {
        // The row is saved and becomes mCurrentUserInfoData, so later checks use the new login
        // way.
        userInfo.loginWay = userInfo.userType;
        new LoginRepositoryImpl().saveLoginAccount(userInfo);
        mCurrentUserInfoData = userInfo;
    }

    /** The passport uid a forced rebind keeps: the current account's. */
    public long findPuidForforceReind(int userType, UserInfoData userInfo) {
        // Without a current account, the answer's own uid stays.
        return mCurrentUserInfoData != null ? mCurrentUserInfoData.ttUserId : userInfo.ttUserId;
    }
}
