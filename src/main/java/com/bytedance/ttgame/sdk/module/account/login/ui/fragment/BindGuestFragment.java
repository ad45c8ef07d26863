/*
 * Lets a guest user either link the guest account using the given auth type, or skip linking and
 * start an account login with that auth type. The arguments supply the user id, the auth type and
 * whether a password was used. onViewCreated builds two fragment-scoped view models and registers
 * one observer on each. A click starts either the bind request or the login request and shows the
 * activity's loading dialog. The matching observer dismisses it, publishes a successful response
 * to the activity-scoped LoginViewModel, saves the account, sets the auto-login flag and reports
 * monitor and event data.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.BindVisitorViewModel;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.LoginFlagStore;
import app.main.ToastUtils;
import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.SocialPlatform;
import pelnefen.toutiao.VisitorBindRepositoryImpl;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.BindVisitorViewModelFactory;
import pelnefen.toutiao.LoginViewModelFactory;
import app.toutiao.LoginEventReporter;
import pelnefen.toutiao.LoginPlatformUtils;
import pelnefen.toutiao.LoginMonitor;

public class BindGuestFragment extends Fragment implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;
    private ImageView loginTypeIcon;

    private VisitorBindRepositoryImpl bindVisitorRepository;
    private BindVisitorViewModel bindVisitorViewModel;
    private ViewModelProvider.Factory bindVisitorFactory;

    private LoginRepositoryImpl accountStore;
    private LoginViewModel loginViewModel;
    private ViewModelProvider.Factory loginViewModelFactory;

    /**
     * Read from the fragment arguments in onCreate and copied into every successful response
     * before it is published.
     */
    private long ttUserId;
    /**
     * Taken from the bind_way argument. The value 2 selects the phone monitors, with isPwdLogin
     * choosing password or code; any other value is looked up as a social platform.
     */
    private int authType;
    private boolean isPwdLogin;
    /**
     * Set from authType once in onViewCreated and used as the login type in every monitor and
     * event call of both observers.
     */
    private String loginTypeName;

    /**
     * Event codes sent to LoginEventReporter: 1 for the bind choice or a successful bind, 2 for
     * cancel or a failed bind.
     */
    private int actionBind = 1;
    private int actionCancel = 2;

    /**
     * Held on the fragment rather than the view, so the observers are registered once even when
     * the view is created again, for example after a return from the back stack. Both observers
     * use the fragment as lifecycle owner and would otherwise be added again on each view
     * creation.
     */
    private boolean observersAdded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the fields at 0 and false, so authType 0 is treated as a
        // non-phone type.
        if (getArguments() != null) {
            ttUserId = getArguments().getLong("tt_user_id");
            authType = getArguments().getInt("bind_way");
            isPwdLogin = getArguments().getBoolean("is_pwd_login");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_guest, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        loginTypeIcon = view.findViewById(R.id.img_login_type);
        loginTypeIcon.setImageDrawable(LoginPlatformUtils.getIconIdByUserType(getActivity(), authType));

        bindVisitorRepository = new VisitorBindRepositoryImpl();
        bindVisitorFactory = BindVisitorViewModelFactory.getInstance(bindVisitorRepository);
        // ViewModelProviders returns the view model already held for this fragment if there is
        // one, so the factory and repository built here are used only the first time.
        bindVisitorViewModel = ViewModelProviders.of(this, bindVisitorFactory).get(BindVisitorViewModel.class);


        accountStore = new LoginRepositoryImpl();
        loginViewModelFactory = new LoginViewModelFactory(accountStore);
        // This instance is fragment-scoped and is separate from the activity-scoped LoginViewModel
        // that successful responses are published to.
        loginViewModel = ViewModelProviders.of(this, loginViewModelFactory).get(LoginViewModel.class);

        if (!observersAdded) {
            observersAdded = true;
            observeAccountLogin();
            observeBindVisitor();
        }

        // Computed after onCreate has read isPwdLogin, since the phone case depends on it.
        loginTypeName = getLoginTypeName(authType);
        LoginEventReporter.guestBindShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel skips binding and starts an account login with the same auth type; its result
        // arrives in observeAccountLogin.
        if (id == R.id.btn_cancel) {
            // The loading dialog shown here is dismissed by the observer for the request, or in
            // onDestroyView.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((LoginActivity) getActivity()).showLoading();
            }
            loginViewModel.startAccountLogin(0, authType);
            LoginEventReporter.sendVisitorBindShow(actionCancel);
        } else if (id == R.id.btn_confirm) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((LoginActivity) getActivity()).showLoading();
            }
            bindVisitorViewModel.startBindVisitor(authType);
            LoginEventReporter.sendVisitorBindShow(actionBind);
        }
    }

    private void observeAccountLogin() {
        loginViewModel.accountLogin().observe(this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                // The success monitors receive endTime - startTime, where startTime is read here
                // on entry to the callback and endTime at the start of the SUCCESS branch.
                long startTime = System.currentTimeMillis();
                if (null == userInfoResponseResource) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((LoginActivity) getActivity()).dismissLoadingDialog();
                    }
                    return;
                }
                // Any status other than SUCCESS or ERROR falls to the default case and leaves the
                // loading dialog showing.
                switch (userInfoResponseResource.status) {
                    case SUCCESS:
                        long endTime = System.currentTimeMillis();
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((LoginActivity) getActivity()).dismissLoadingDialog();
                        }
                        UserInfoResponse body = userInfoResponseResource.data;
                        // Only a non-null body that reports success counts as a login. A SUCCESS
                        // status with a null or unsuccessful body goes to the failure reporting
                        // below.
                        if (body != null && body.isSuccess()) {
                            UserInfoData accountInfo = body.data;
                            if (accountInfo != null) {
                                // Stamps the id from the arguments onto the returned user and
                                // copies its multiBindStatus into the shared login config.
                                accountInfo.ttUserId = ttUserId;
                                GlobalLoginState.loginConfig.multiBindStatus = accountInfo.multiBindStatus;
                            }
                            body.data = accountInfo;
                            // Publishes to the LoginViewModel scoped to the activity, not this
                            // fragment's own instance, so anything observing the activity's login
                            // LiveData receives the result.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ViewModelProviders.of(getActivity()).get(LoginViewModel.class)
                                        .getLoginLiveData().setValue(body);
                            }

                            // Set once the login succeeds; the failure and error paths below set
                            // the same flag to false.
                            LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());

                            if (body.data != null) {
                                new LoginRepositoryImpl().saveLoginAccount(body.data);
                            }

                            // Auth type 2 picks the phone monitors, password or code according to
                            // isPwdLogin. Every other type reports through authLoginSuccessMonitor
                            // with loginTypeName. Nothing is monitored when the body has no user
                            // data.
                            if (authType == 2 && accountInfo != null) {
                                if (isPwdLogin) {
                                    LoginMonitor.phonePasswordLoginSuccessMonitor(accountInfo.userId,
                                        endTime - startTime);
                                } else {
                                    LoginMonitor.phoneCodeLoginSuccessMonitor(accountInfo.userId,
                                        endTime - startTime);
                                }
                            } else if (authType != 2 && accountInfo != null) {
                                if (accountInfo != null) {
                                    String loginType = loginTypeName;
                                    LoginMonitor.authLoginSuccessMonitor(accountInfo.userId, loginType, endTime - startTime);
                                }
                            }
                            // Returning here skips the failure reporting that follows.
                            return;
                        }

                        String message = null;
                        if (body != null) {
                            message = body.message;
                            if (!TextUtils.isEmpty(message)) {
                                PlatformDebug.t(SdkCoreData.getInstance().getAppContext(), message);
                            }
                        }

                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                        // The monitor calls need a body; with a null body no monitor call is made,
                        // but the failure event below is still sent.
                        if (authType == 2 && body != null) {
                            if (isPwdLogin) {
                                LoginMonitor.phonePasswordLoginFailMonitor(body.code, body.code + "", body.message,
                                    "bsdk_bind_visitor_cancel_fail");
                            } else {
                                LoginMonitor.phoneCodeLoginFailMonitor(body.code, body.code + "", body.message,
                                    "bsdk_bind_visitor_cancel_fail");
                            }
                        } else if (authType != 2 && body != null) {
                            // For non-phone types the first argument is the fixed code -100018,
                            // and the server code is passed only as text.
                            LoginMonitor.authLoginFailMonitor(-100018, body.code + "", body.message,
                                loginTypeName, "bsdk_bind_visitor_cancel_fail");
                        }
                        // Defaults for a null body: the event then carries code -1 and the message
                        // "fail"; otherwise it carries the server's code and message.
                        int code = -1;
                        String errorMsg = "fail";
                        if (body != null) {
                            code = body.code;
                            errorMsg = body.message;
                        }
                        LoginEventReporter.sendLoginFail(loginTypeName, code, errorMsg,
                                null, userInfoResponseResource.logId, "home");
                        break;
                    case ERROR:
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((LoginActivity) getActivity()).dismissLoadingDialog();
                        }

                        // The network-error string from resources is shown whatever the resource
                        // carries.
                        String msg = SdkCoreData.getInstance().getAppContext().getResources().
                                getString(R.string.gsdk_account_network_error);
                        Context context = SdkCoreData.getInstance().getAppContext();
                        PlatformDebug.t(context, msg);

                        // The ERROR path reports the fixed code -3000 together with the resource's
                        // own message, since there is no server body.
                        int loginErrorCode = -3000;
                        if(userInfoResponseResource != null) {
                            LoginMonitor.authLoginFailMonitor(loginErrorCode, loginErrorCode + "",
                                    userInfoResponseResource.message, loginTypeName,
                                    "bsdk_bind_visitor_cancel_fail");
                            LoginEventReporter.sendLoginFail(loginTypeName, loginErrorCode, userInfoResponseResource.message,
                                    null, userInfoResponseResource.logId, "home");
                        }
                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());

                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles results of the bind started by confirm, in the same shape as observeAccountLogin.
     * The differences are the bind monitors, no multiBindStatus update, and an extra bind-result
     * event.
     */
    private void observeBindVisitor () {
        bindVisitorViewModel.bindVisitor().observe(this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> userInfoResponseResource) {
                long startTime = System.currentTimeMillis();
                if (userInfoResponseResource == null) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((LoginActivity) getActivity()).dismissLoadingDialog();
                    }
                    return;
                }
                switch (userInfoResponseResource.status) {
                    case SUCCESS:
                        long endTime = System.currentTimeMillis();
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((LoginActivity) getActivity()).dismissLoadingDialog();
                        }
                        UserInfoResponse body = userInfoResponseResource.data;
                        // On success it stamps ttUserId, publishes the response to the activity's
                        // LoginViewModel, sets auto-login and saves the account, as the login path
                        // does.
                        if (body != null && body.isSuccess()) {
                            UserInfoData userInfo = body.data;
                            if (userInfo != null) {
                                userInfo.ttUserId = ttUserId;
                            }
                            body.data = userInfo;

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                ViewModelProviders.of(getActivity()).get(LoginViewModel.class)
                                        .getLoginLiveData().setValue(body);
                            }

                            LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());

                            if (body.data != null) {
                                new LoginRepositoryImpl().saveLoginAccount(body.data);
                            }

                            // The duration is measured the same way as in observeAccountLogin.
                            if (userInfo != null) {
                                String loginType = loginTypeName;
                                LoginMonitor.authVisitorBindSuccessMonitor(userInfo.userId, loginType, endTime - startTime);
                            }

                            // sendVisitorBindSuccess carries actionBind here and actionCancel on
                            // the failure and error paths below.
                            LoginEventReporter.sendVisitorBindSuccess(actionBind);

                            return;
                        }

                        // A server message is shown with ToastUtils here, whereas the login path
                        // uses PlatformDebug.t.
                        String message = body == null ? null : body.message;

                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                        }

                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());

                        if (body != null) {
                            LoginMonitor.authVisitorBindFailMonitor(body.code, body.code,
                                    body.message, loginTypeName);
                        }

                        // Failures reuse sendVisitorBindSuccess with actionCancel, then also send
                        // a login failure event with code -3000 and the resource's message rather
                        // than the body's.
                        LoginEventReporter.sendVisitorBindSuccess(actionCancel);

                        LoginEventReporter.sendLoginFail(loginTypeName, -3000, userInfoResponseResource.message,
                                null, userInfoResponseResource.logId, "home");
                        break;
                    case ERROR:
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((LoginActivity) getActivity()).dismissLoadingDialog();
                        }

                        String msg = SdkCoreData.getInstance().getAppContext().getResources().
                                getString(R.string.gsdk_account_network_error);
                        Context context = SdkCoreData.getInstance().getAppContext();
                        PlatformDebug.t(context, msg);

                        int loginErrorCode = -3000;
                        if(userInfoResponseResource != null) {
                            LoginMonitor.authVisitorBindFailMonitor(loginErrorCode, loginErrorCode,
                                    userInfoResponseResource.message, loginTypeName);
                        }

                        // Same reporting as the failure case above, except that the monitor
                        // received -3000 instead of a body code.
                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                        LoginEventReporter.sendVisitorBindSuccess(actionCancel);
                        LoginEventReporter.sendLoginFail(loginTypeName, loginErrorCode, userInfoResponseResource.message,
                                null, userInfoResponseResource.logId, "home");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Example: authType 2 gives "password" when isPwdLogin is true and "verify_code" when it is
     * false. Any other type gives the platform name found for it, or an empty string when no
     * platform matches.
     */
    private String getLoginTypeName(int authType) {
        String loginTypeName = "";
        if (authType == 2) {
            if (isPwdLogin) {
                loginTypeName = "password";
            } else {
                loginTypeName = "verify_code";
            }
        } else {
            SocialPlatform socialPlatform = LoginPlatformUtils.getPlatformByUserType(authType);
            if (socialPlatform != null) {
                loginTypeName = socialPlatform.getPlatformName();
            }
        }
        return loginTypeName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog when the view goes away, so a request still in flight does
        // not leave it showing; the observers stay tied to the fragment, not the view.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((LoginActivity) getActivity()).dismissLoadingDialog();
        }
    }
}
