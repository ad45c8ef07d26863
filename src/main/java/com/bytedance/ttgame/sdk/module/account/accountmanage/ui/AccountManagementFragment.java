/*
 * Shows the account's third-party login platforms as a list of bound or unbound entries, and turns
 * taps on them into bind, unbind, change-bind and forced rebind requests.
 * GlobalLoginState.loginConfig.multiBindStatus picks one of two modes: in multi-bind mode any
 * number of entries can be bound, matched against the account's connect_infos, while in
 * single-bind mode at most one entry is bound, tracked by bindPosition. Bind and change-bind first
 * authorize with the platform, then every request calls the activity-scoped
 * AccountManagementViewModel and attaches an observer that normally removes itself once it has
 * handled the result. Single-bind results are published on the view model's bind LiveData;
 * multi-bind results are shown as toasts and broadcast by postBindResult. items, bindPosition and
 * userInfo are shared by all flows and changed from inside those observers.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.BindConflictTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.ChangeBindTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindAlertDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanager.viewmodel.AccountManagementViewModel;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.CloudConfigManager;
import app.main.ToastUtils;
import gsdk.toutiao.GoogleSignService;
import app.main.ServiceLocator;
import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.LoginResultManager;
import pelnefen.toutiao.BindAuth;
import pelnefen.toutiao.CurrentAccountKey;
import pelnefen.toutiao.ConfirmDialogListener;
import pelnefen.toutiao.BindAccountAdapter;
import pelnefen.toutiao.LoginPlatform;
import pelnefen.toutiao.ClientUuidStore;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.ItemClickListener;
import pelnefen.toutiao.NetworkErrorUtil;
import app.toutiao.LoginEventReporter;
import pelnefen.toutiao.LoginPlatformUtils;
import pelnefen.toutiao.LoginMonitor;
import pelnefen.toutiao.LoadingDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as click listener only for the close button; list taps reach onItemClick through
 * itemClickListener. Every hand-off to the host goes through getActivity(), with casts to
 * AccountManagementActivity and LoadingDisplay guarded by instanceof, so under another host those
 * steps are skipped.
 */
public class AccountManagementFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Holds one BindAuth per entry in loginTypes, in the same order, so one position indexes both
     * lists; observers flip isBind in place and redraw only that row.
     */
    private List<BindAuth> items = new ArrayList<>();
    private AccountManagementViewModel viewModel;
    /**
     * Index of the single bound entry in single-bind mode, or -1 when none is bound. A value of
     * zero or more sends a tap on an unbound entry through the change-bind dialog instead of a
     * plain bind. The multi-bind flows never change it.
     */
    private int bindPosition = -1;
    /**
     * Receives bindPosition in its constructor while it is still -1, so every later change must
     * also be passed on through setBindPosition.
     */
    private BindAccountAdapter itemBinder;
    /**
     * Platforms in the order given by the configured sort; loadLoginTypes replaces this list
     * before either list builder runs.
     */
    private List<LoginPlatform> loginTypes = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * Account taken from the fragment arguments, or null when there are none. It supplies the user
     * id, token and user type to the request maps and the user id to the monitor reports.
     */
    private UserInfoData userInfo;
    private ImageView closeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account is read here, before onViewCreated, because both list builders use it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfoData) bundle.getSerializable(
                    CurrentAccountKey.CURRENT_ACCOUNT);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account_management, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        // The listener has to exist before the item binder is built, because the binder takes it
        // in its constructor.
        setupItemClickListener();
        itemBinder = new BindAccountAdapter(itemClickListener, bindPosition);
        adapter.register(BindAuth.class, itemBinder);
        // items is handed over while still empty and filled a few lines below, after this
        // notifyDataSetChanged.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Order matters here: loginTypes must be loaded before either builder runs, and itemBinder
        // must already exist because buildItemsFromUserInfo calls setBindPosition on it.
        loadLoginTypes();
        if (GlobalLoginState.loginConfig.multiBindStatus) {
            addBoundItems();
        } else {
            buildItemsFromUserInfo();
        }
        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        if (getActivity() != null) {
            // Scoped to the activity, so the activity and this fragment share one view model and
            // its LiveData. If there is no activity the field stays null. The list builders above
            // do not need it.
            viewModel = ViewModelProviders.of(getActivity()).get(AccountManagementViewModel.class);
        }
        if (GlobalLoginState.loginConfig.multiBindStatus) {
            LoginEventReporter.sendBindingManageCardShow();
        }
    }

    /**
     * Replaces the list object rather than filling the existing one.
     */
    private void loadLoginTypes() {
        loginTypes = LoginPlatformUtils.getLoginTypes(GlobalLoginState.loginConfig.sort);
    }

    /**
     * Multi-bind builder: adds one item per platform in loginTypes order and leaves bindPosition
     * at -1.
     */
    private void addBoundItems() {
        for (LoginPlatform loginType : loginTypes) {
            addLoginTypeItem(loginType);
        }
    }

    /**
     * Marks the platform bound when any connect_infos entry has the user type mapped from that
     * platform. It stops at the first match, so each platform yields exactly one item. For
     * example, with connect_infos user types 5 and 7, the platforms whose getUserType gives 5 or 7
     * are bound and all others are not. It reads userInfo without a null check, so multi-bind mode
     * needs the account in the arguments.
     */
    private void addLoginTypeItem(LoginPlatform loginType) {
        for (ConnectInfoData connectInfoData : userInfo.connect_infos) {
            if (connectInfoData.user_type == LoginPlatformUtils.getUserType(
                    loginType.getPlatform())) {
                items.add(new BindAuth(loginType, true));
                return;
            }
        }
        items.add(new BindAuth(loginType, false));
    }

    /**
     * Single-bind builder: the bound platform comes from userInfo.userType alone, not from
     * connect_infos. Worked case: userType 6 maps to Facebook; with loginTypes Gmail, Facebook,
     * Twitter the match is index 1, so bindPosition becomes 1, the binder is told, and the items
     * read false, true, false. If userInfo is null or its type is outside 5 to 10, bindItem keeps
     * the loginType given by the no-argument BindAuth constructor.
     */
    private void buildItemsFromUserInfo() {
        BindAuth bindItem = new BindAuth();
        if (userInfo != null) {

            // map the current account's user type to its third-party login platform
            switch (userInfo.userType) {
                case 5:
                    bindItem.loginType = LoginPlatform.Gmail;
                    bindItem.isBind = true;
                    break;
                case 6:
                    bindItem.loginType = LoginPlatform.Facebook;
                    bindItem.isBind = true;
                    break;
                case 7:
                    bindItem.loginType = LoginPlatform.Twitter;
                    bindItem.isBind = true;
                    break;
                case 8:
                    bindItem.loginType = LoginPlatform.Line;
                    bindItem.isBind = true;
                    break;
                case 9:
                    bindItem.loginType = LoginPlatform.Kakao;
                    bindItem.isBind = true;
                    break;
                case 10:
                    bindItem.loginType = LoginPlatform.VK;
                    bindItem.isBind = true;
                    break;
                default:
                    break;
            }
        }

        // Every platform gets an item. Only an identity match with bindItem.loginType is marked
        // bound, and bindPosition ends up as that index; with no match it stays -1.
        for (int i = 0; i < loginTypes.size(); i++) {
            if (loginTypes.get(i) == bindItem.loginType) {
                bindPosition = i;
                itemBinder.setBindPosition(bindPosition);

                items.add(new BindAuth(loginTypes.get(i), true));
            } else {
                items.add(new BindAuth(loginTypes.get(i), false));

            }
        }
    }

    /**
     * Forwards the tapped row's view and adapter position to onItemClick.
     */
    private void setupItemClickListener() {
        itemClickListener = (viewType, position) -> {
            AccountManagementFragment.this.onItemClick(viewType, position);
        };
    }

    /**
     * Bound entry, multi-bind, unbinding allowed by cloud config: opens the unbind confirmation or
     * an acknowledge-only alert. Bound entry in single-bind mode: nothing happens. Unbound entry,
     * multi-bind: binds if the activity allows more bindings, else toasts the limit. Unbound
     * entry, single-bind: binds directly when nothing is bound, else asks to change the binding.
     */
    private void onItemClick(View viewType, int position) {
        boolean isBind = items.get(position).isBind;
        if (GlobalLoginState.loginConfig.multiBindStatus) {
            // The click is reported before any branch, so a tap is logged even when it leads to no
            // action.
            LoginEventReporter.sendBindingBindClick(
                    isBind,
                    LoginPlatformUtils.getUserType(
                            items.get(position).loginType.getPlatform()));
        }
        if (isBind) {
            if (GlobalLoginState.loginConfig.multiBindStatus) {
                if (CloudConfigManager.getInstance().isCanUnbind()) {
                    TTUserInfo ttUserInfo = LoginResultManager.getInstance().getTTUserInfo();
                    // Uses the TTUserInfo held by LoginResultManager, which postBindResult
                    // replaces after results that carry account data, not the userInfo from the
                    // arguments. Example: with two connect infos the confirmation opens; with one
                    // connect info and a user type of 6 only the alert is shown and nothing is
                    // unbound.
                    if (ttUserInfo.getUserType() == 1
                            || (ttUserInfo.getConnect_infos() != null  && ttUserInfo.getConnect_infos().size() > 1)) {
                        showUnbindTip(position);
                    } else {
                        showUnbindAlert(position);
                    }
                }
            }

        } else {
            if (GlobalLoginState.loginConfig.multiBindStatus) {
                // canBindMore is only reachable through AccountManagementActivity; under any other
                // host the limit toast is shown.
                if (getActivity() instanceof AccountManagementActivity
                        && ((AccountManagementActivity) getActivity()).canBindMore()) {
                    bindAccountWithCheck(viewType, position);
                } else {
                    Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                    String message = resources.getString(R.string.gsdk_account_bind_limit);
                    ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                }
            } else {
                // A bindPosition of zero or more means one platform is already bound, so the user
                // must confirm replacing it.
                if (bindPosition >= 0) {
                    showChangeBindTip(viewType, position);
                } else {
                    bindAccount(viewType, position);
                }
            }

        }
    }

    /**
     * Shown when the unbind rule in onItemClick fails. It offers no unbind, and its callback only
     * reports the acknowledgement together with the platform's user type.
     */
    private void showUnbindAlert(int position) {
        int type = LoginPlatformUtils.getUserType(
                items.get(position).loginType.getPlatform());
        UnbindAlertDialog unbindAlertDialog =
                UnbindAlertDialog.create(AccountManagementFragment.this.getContext(), () -> {
                    reportUnbindKnownClick(type);
                });
        // A null dialog or one already showing skips both the show and the display report, so the
        // report is sent only for a dialog actually shown.
        if (unbindAlertDialog != null && !unbindAlertDialog.isShowing()) {
            unbindAlertDialog.show();
            LoginEventReporter.sendBindingReserveShow(type);
        }
    }

    /**
     * Static, so the dialog callback that calls it captures only the type and not the fragment.
     */
    private static void reportUnbindKnownClick(int type) {
        LoginEventReporter.sendBindingKnownClick(type);
    }

    /**
     * Confirmation before unbinding: confirm reports and then calls unbindAccount for the same
     * position, cancel only reports. The display report follows the same null and already-showing
     * guard as the alert.
     */
    private void showUnbindTip(int position) {
        int type = LoginPlatformUtils.getUserType(
                items.get(position).loginType.getPlatform());
        UnbindTipDialog unbindAlertDialog =
                UnbindTipDialog.create(getContext(), new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        LoginEventReporter.sendBindingUnbindConfirmClick(type);
                        unbindAccount(position);
                    }

                    @Override
                    public void onCancel() {
                        LoginEventReporter.sendBindingUnbindCancelClick(type);

                    }
                });
        if (unbindAlertDialog != null && !unbindAlertDialog.isShowing()) {
            unbindAlertDialog.show();
            LoginEventReporter.sendBindingUnbindCardShow(type);
        }
    }


    /**
     * Single-bind only: confirming hands off to changeBindAccount, which authorizes the new
     * platform and moves the binding; cancelling changes nothing.
     */
    private void showChangeBindTip(View viewType, int position) {
        ChangeBindTipDialog unbindAlertDialog =
                ChangeBindTipDialog.create(getContext(), new ChangeBindTipDialog.ChangeBindCallback() {
                    @Override
                    public void onChange() {
                        changeBindAccount(viewType, position);
                    }

                    @Override
                    public void onCancel() {
                        // do nothing
                    }
                });
        if (unbindAlertDialog != null && !unbindAlertDialog.isShowing()) {
            unbindAlertDialog.show();
        }
    }

    /**
     * Reached from bindAccountWithCheck when the server answers -1014, with the server's message
     * passed to the dialog. Confirm forces the binding through forceRebind; cancel runs the
     * activity's bindFailProcess for the current account.
     */
    private void showBindConflictTip(int position, String message) {
        int type = LoginPlatformUtils.getUserType(
                items.get(position).loginType.getPlatform());
        BindConflictTipDialog unbindConflictTipDialog =
                BindConflictTipDialog.create(getContext(), new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        LoginEventReporter.sendBindingConflictConfirmClick(type);
                        forceRebind(position);
                    }

                    @Override
                    public void onCancel() {
                        LoginEventReporter.sendBindingConflictCancelClick(type);
                        if (getActivity() instanceof AccountManagementActivity) {
                            ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                        }
                    }
                }, message);
        if (unbindConflictTipDialog != null && !unbindConflictTipDialog.isShowing()) {
            unbindConflictTipDialog.show();
            LoginEventReporter.sendBindingConflictShow(type);
        }
    }

    /**
     * Single-bind first binding, sent with flag 0 and user type 1 in the request map. Platform
     * authorization runs first through the item's onClickAction, and only its onSuccess starts the
     * server bind. beginTime is taken before authorization, so the monitored duration covers the
     * user's authorization as well as the server call.
     */
    private void bindAccount(View viewType, int position) {
        long beginTime = System.currentTimeMillis();
        items.get(position).loginType.onClickAction(viewType, new LoginPlatform.AuthorizeCallback() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {

                if (getActivity() instanceof LoadingDisplay) {
                    ((LoadingDisplay) getActivity()).showLoading();
                }

                int type = LoginPlatformUtils.getUserType(
                        items.get(position).loginType.getPlatform());
                HashMap<String, Object> bindParams = buildBindParams(
                        0, type, 1);
                viewModel.startBind(bindParams);
                // A new observer is added to the shared bind LiveData on each call. It skips the
                // previous bind's result, which the LiveData still holds and hands to a new
                // observer, and removes itself once a SUCCESS or ERROR result has been handled.
                final Resource<UserInfoResponse> previousResult = viewModel.getBindData().getValue();
                // Observing with the fragment as owner limits delivery to while the fragment is
                // started and lets LiveData drop the observer when the fragment is destroyed.
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> result) {
                        int authType = LoginPlatformUtils.getUserType(
                                items.get(position).loginType.getPlatform());
                        // The check compares references, so a new Resource with the same content
                        // as the old one still counts as a fresh result. Any status other than
                        // SUCCESS or ERROR reaches the default case and keeps the observer
                        // attached.
                        if (result == null || result == previousResult) {
                            return;
                        }
                        switch (result.status) {
                            case SUCCESS: {
                                viewModel.getBindData().removeObserver(this);

                                UserInfoResponse data = result.data;

                                if (data != null && data.isSuccess()) {
                                    long afterBindTime = System.currentTimeMillis();
                                    // The fragment's own state changes first: the item,
                                    // bindPosition and the binder's copy of it. Then only that row
                                    // is redrawn.
                                    items.get(position).isBind = true;
                                    bindPosition = position;
                                    itemBinder.setBindPosition(bindPosition);
                                    adapter.notifyItemChanged(position);
                                    // The bind response's account gets the ttUserId returned by
                                    // platform authorization before it is saved and published.
                                    data.data.ttUserId = userInfoResponse.data.ttUserId;

                                    new LoginRepositoryImpl().saveLoginAccount(data.data);
                                    // Single-bind results are handed on only through this LiveData
                                    // on the shared view model; this flow shows no toast and does
                                    // not call postBindResult.
                                    viewModel.getBindLiveData().setValue(data);
                                    if (data != null && data.data != null) {
                                        LoginMonitor.authBindSuccessMonitor(
                                                data.data.userId,
                                                LoginPlatformUtils.getPlatformNameByUserType(authType),
                                                true,
                                                afterBindTime - beginTime);
                                    } else {
                                        LoginMonitor.authBindSuccessMonitor(
                                                -1L,
                                                LoginPlatformUtils.getPlatformNameByUserType(authType),
                                                true,
                                                afterBindTime - beginTime);
                                    }
                                    // Returning here skips signOutGoogleIfNeeded, so in this flow
                                    // the Google sign-out runs only after a failed bind.
                                    return;
                                } else {
                                    // The fresh response copies only code and message, so
                                    // observers of getBindLiveData get no account data on failure.
                                    UserInfoResponse response = new UserInfoResponse();
                                    if (data != null) {
                                        response.code = data.code;
                                        response.message = data.message;
                                    }
                                    viewModel.getBindLiveData().setValue(response);
                                    if (data != null) {
                                        LoginMonitor.authBindFailMonitor(data.code, data.message, "bsdk_fail",
                                                userInfo != null ? userInfo.userId : -1L, LoginPlatformUtils.getPlatformNameByUserType(authType), true);
                                    }
                                }
                                signOutGoogleIfNeeded();

                                break;

                            }
                            case ERROR:
                                viewModel.getBindData().removeObserver(this);
                                signOutGoogleIfNeeded();
                                // Every ERROR result is published as the generic network-error
                                // response. The monitor gets -3000 with the result's message, and
                                // only when userInfo is set.
                                viewModel.getBindLiveData().setValue(NetworkErrorUtil.failWithNetWorkError());
                                if (result != null) {
                                    if (userInfo != null) {
                                        LoginMonitor.authBindFailMonitor(-3000, result.message, "bsdk_fail",
                                                userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(authType), true);
                                    }
                                }
                                break;
                            default:
                                break;

                        }
                    }
                });
            }

            @Override
            public void onFailed(int error, String userType, String message) {

                // An authorization failure never reaches the server: a localized
                // authorization-failure response is published instead, and the callback's
                // arguments are not used.
                UserInfoResponse response =
                        NetworkErrorUtil.authTriFailure(
                                SdkCoreData.getInstance().getAppContext().getResources().getString(
                                        R.string.gsdk_account_authorization_failure
                                ));
                viewModel.getBindLiveData().setValue(response);
                signOutGoogleIfNeeded();

            }
        });
    }

    /**
     * Multi-bind binding. Unlike bindAccount it puts the account's own user type in the request
     * and reports every outcome through toasts, event reports and postBindResult with bindStatus
     * 1. A -1014 answer hands off to the bind-conflict dialog instead of finishing here.
     */
    private void bindAccountWithCheck(View viewType, int position) {

        long beginTime = System.currentTimeMillis();
        int type = LoginPlatformUtils.getUserType(
                items.get(position).loginType.getPlatform());
        // User type 5 is the one buildItemsFromUserInfo maps to Gmail. For it, the Google session
        // is signed out before authorization as well as after failures.
        if (type == 5) {
            signOutGoogleIfNeeded();
        }
        items.get(position).loginType.onClickAction(viewType, new LoginPlatform.AuthorizeCallback() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                // The view model is set only when the fragment had an activity in onViewCreated;
                // without it the authorized result is dropped and no loading is shown.
                if (viewModel == null) {
                    return;
                }
                if (getActivity() instanceof LoadingDisplay) {
                    ((LoadingDisplay) getActivity()).showLoading();
                }
                HashMap<String, Object> bindParams = buildBindParams(
                        0, type, userInfo.userType);
                viewModel.startBind(bindParams);
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> result) {
                        if (result == null) {
                            return;
                        }
                        switch (result.status) {
                            case SUCCESS: {
                                UserInfoResponse data = result.data;
                                if (data == null) {
                                    return;
                                }
                                if (getActivity() instanceof LoadingDisplay) {
                                    ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                                }
                                if (data.isSuccess()) {
                                    long afterBindTime = System.currentTimeMillis();
                                    // Only the tapped item changes; other bound items stay bound
                                    // and bindPosition is left alone.
                                    items.get(position).isBind = true;
                                    adapter.notifyItemChanged(position);
                                    data.data.ttUserId = userInfoResponse.data.ttUserId;
                                    new LoginRepositoryImpl().saveLoginAccount(data.data);

                                    if (getActivity() instanceof AccountManagementActivity) {
                                        ((AccountManagementActivity) getActivity()).mCurrentUserInfoData = data.data;
                                    }
                                    LoginEventReporter.sendBindingBindResult(true, type, 0, "");
                                    if (userInfo != null) {
                                        LoginMonitor.authBindSuccessMonitor(userInfo.userId,
                                                LoginPlatformUtils.getPlatformNameByUserType(type), true,
                                                afterBindTime - beginTime);
                                    }

                                    Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                                    String message = resources.getString(R.string.gsdk_account_bind_success);
                                    ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                                } else {
                                    signOutGoogleIfNeeded();
                                    // For -1014 the observer is removed and the method returns
                                    // early, so no result is posted and no failure is reported
                                    // yet; the conflict dialog's confirm or cancel decides the
                                    // outcome.
                                    if (data.code == -1014) {
                                        showBindConflictTip(position, data.message);
                                        viewModel.getBindData().removeObserver(this);
                                        return;
                                    }else {
                                        if (getActivity() instanceof AccountManagementActivity) {
                                            ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                                        }
                                        LoginEventReporter.sendBindingBindResult(false, type,
                                                data.code, data.message);
                                        if (userInfo != null) {
                                            LoginMonitor.authBindFailMonitor(data.code, data.message,
                                                    "bsdk_fail", userInfo.userId,
                                                    LoginPlatformUtils.getPlatformNameByUserType(type), true);
                                        }
                                        ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), data.message);
                                    }

                                }

                                // Success and ordinary failure both post the response, with the
                                // platform's user type as bindType and bindStatus 1.
                                postBindResult(data, type, 1);
                                viewModel.getBindData().removeObserver(this);

                                break;
                            }
                            case ERROR:
                                signOutGoogleIfNeeded();
                                if (getActivity() instanceof LoadingDisplay) {
                                    ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                                }
                                if (getActivity() instanceof AccountManagementActivity) {
                                    ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                                }
                                LoginEventReporter.sendBindingBindResult(false, type,
                                        -3000, result.message);
                                if (userInfo != null) {
                                    LoginMonitor.authBindFailMonitor(-3000, result.message,
                                            "bsdk_fail", userInfo.userId,
                                            LoginPlatformUtils.getPlatformNameByUserType(type), true);
                                }
                                Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                                String message = resources.getString(R.string.gsdk_account_network_error);
                                ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                                // The broadcast carries the generic network-error response, not
                                // the ERROR result itself.
                                postBindResult(NetworkErrorUtil.failWithNetWorkError(), type, 1);
                                viewModel.getBindData().removeObserver(this);
                                break;
                            default:
                                break;

                        }
                    }
                });
            }

            // Authorization failure: the server is not contacted and the activity's
            // bindFailProcess is not called. The broadcast carries an authorization-failure
            // response with the localized text, and the report passes on the callback's error and
            // errorMessage.
            @Override
            public void onFailed(int error, String errorMessage, String detail) {
                Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                String message2 = resources.getString(R.string.gsdk_account_authorization_failure);
                ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message2);
                LoginEventReporter.sendBindingBindResult(false, type,
                        error, errorMessage);
                postBindResult(NetworkErrorUtil.authTriFailure(message2), type, 1);
            }
        });
    }

    /**
     * Sends the unbind for the tapped platform using the account's user type and token, then
     * applies the result and posts it with bindStatus 0. Loading is shown before the request, and
     * since no authorization is needed, beginTime covers only the server call. userInfo is read
     * directly, so the account must be in the arguments.
     */
    private void unbindAccount(int position) {
        if (getActivity() instanceof LoadingDisplay) {
            ((LoadingDisplay) getActivity()).showLoading();
        }
        long beginTime = System.currentTimeMillis();
        int type = LoginPlatformUtils.getUserType(
                items.get(position).loginType.getPlatform());
        HashMap<String, Object> unbindParams = new HashMap<>();
        unbindParams.put("unbind_type", type);
        unbindParams.put("user_type", userInfo.userType);
        unbindParams.put("token", userInfo.token);
        viewModel.startUnBind(unbindParams);
        viewModel.getUnBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> result) {
                if (result == null) {
                    return;
                }
                switch (result.status) {
                    case SUCCESS: {
                        UserInfoResponse data = result.data;
                        if (data == null) {
                            return;
                        }
                        if (getActivity() instanceof LoadingDisplay) {
                            ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                        }
                        if (data.isSuccess()) {
                            long afterBindTime = System.currentTimeMillis();
                            // ClientUuidStore is updated before the list and the activity, and
                            // only when isUnbindVisitor accepts the returned account.
                            if (ClientUuidStore.isUnbindVisitor(data.data)) {
                                ClientUuidStore.deleteOtherVisitor(data.data);
                                ClientUuidStore.setLastLoginVisitorClientUUID(data.data);
                            }
                            items.get(position).isBind = false;
                            adapter.notifyItemChanged(position);

                            // findBackCurrentPassportUid runs first in every case. Then the
                            // activity decides whether the unbound platform belongs to the current
                            // login: if so it takes over through unbindCurrentProcess, otherwise
                            // the returned account is saved and becomes the activity's current
                            // account.
                            if (getActivity() instanceof AccountManagementActivity) {
                                AccountManagementActivity accountManagementActivity =
                                        (AccountManagementActivity) getActivity();
                                accountManagementActivity.findBackCurrentPassportUid(data.data);
                                if (accountManagementActivity.isUnBindCurrentAccount(type, data.data)) {
                                    accountManagementActivity.unbindCurrentProcess(data.data);
                                }else {
                                    new LoginRepositoryImpl().saveLoginAccount(data.data);
                                    accountManagementActivity.mCurrentUserInfoData = data.data;
                                }

                            }
                            LoginEventReporter.sendBindingUnbindResult(true, type, 0, "");
                            if (userInfo != null) {
                                LoginMonitor.unBindSuccessMonitor(userInfo.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(type), afterBindTime - beginTime);
                            }
                            Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                            String message = resources.getString(R.string.gsdk_account_unbind_success);
                            ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                        } else {
                            LoginEventReporter.sendBindingUnbindResult(false, type,
                                    data.code, data.message);
                            if (userInfo != null) {
                                LoginMonitor.unBindFailMonitor(data.code, data.message,
                                        "bsdk_fail", userInfo.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(type));
                            }
                            ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), data.message);
                        }
                        // Posted for both success and failure, after any toast.
                        postBindResult(data, type, 0);
                        viewModel.getUnBindData().removeObserver(this);
                        break;
                    }
                    // Unlike the bind flows, an unbind ERROR calls neither signOutGoogleIfNeeded
                    // nor bindFailProcess.
                    case ERROR:
                        if (getActivity() instanceof LoadingDisplay) {
                            ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                        }
                        LoginEventReporter.sendBindingUnbindResult(false, type,
                                -3000, result.message);
                        if (userInfo != null) {
                            LoginMonitor.unBindFailMonitor(-3000, result.message,
                                    "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(type));
                        }
                        Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                        String message = resources.getString(R.string.gsdk_account_network_error);
                        ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                        postBindResult(NetworkErrorUtil.failWithNetWorkError(), type, 0);
                        viewModel.getUnBindData().removeObserver(this);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * Single-bind change: authorizes the newly tapped platform, then sends a bind with flag 1. On
     * success the binding moves from bindPosition to position.
     */
    private void changeBindAccount(View viewType, int position) {
        long beginTime = System.currentTimeMillis();
        items.get(position).loginType.onClickAction(viewType, new LoginPlatform.AuthorizeCallback() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {

                if (getActivity() instanceof LoadingDisplay) {
                    ((LoadingDisplay) getActivity()).showLoading();
                }
                int type = LoginPlatformUtils.getUserType(
                        items.get(position).loginType.getPlatform());
                HashMap<String, Object> bindParams = buildBindParams(
                        1, type, 1);
                viewModel.startBind(bindParams);
                // As in bindAccount: the previous bind's result is skipped, and the observer
                // removes itself once a SUCCESS or ERROR result has been handled.
                final Resource<UserInfoResponse> previousResult = viewModel.getBindData().getValue();
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(@Nullable Resource<UserInfoResponse> result) {
                        int authType = LoginPlatformUtils.getUserType(
                                items.get(position).loginType.getPlatform());
                        if (result == null || result == previousResult) {
                            return;
                        }
                        switch (result.status) {
                            case SUCCESS: {
                                viewModel.getBindData().removeObserver(this);
                                UserInfoResponse data = result.data;
                                // The observer is already removed at this point, so null data or a
                                // detached fragment ends the flow without publishing any result.
                                if (data == null || getContext() == null) {
                                    return;
                                }
                                if (data.isSuccess()) {
                                    long afterBindTime = System.currentTimeMillis();
                                    // Depends on bindPosition being zero or more, which
                                    // onItemClick ensures by reaching here only through
                                    // showChangeBindTip. Worked case: bound at 1, tapped 3, so
                                    // item 1 is cleared, item 3 is set, both rows are redrawn and
                                    // bindPosition becomes 3.
                                    items.get(bindPosition).isBind = false;
                                    adapter.notifyItemChanged(bindPosition);
                                    items.get(position).isBind = true;
                                    adapter.notifyItemChanged(position);
                                    bindPosition = position;
                                    itemBinder.setBindPosition(bindPosition);
                                    data.data.ttUserId = userInfoResponse.data.ttUserId;
                                    new LoginRepositoryImpl().saveLoginAccount(data.data);

                                    // getContext() is taken as the hosting activity. The view
                                    // model fetched from it is the same activity-scoped instance
                                    // as the field, which this local variable shadows.
                                    AccountManagementActivity activity = (AccountManagementActivity) getContext();
                                    AccountManagementViewModel viewModel = ViewModelProviders.of(activity).get(AccountManagementViewModel.class);
                                    viewModel.getBindLiveData().setValue(data);

                                    LoginMonitor.authBindSuccessMonitor(userInfo != null ?
                                                    userInfo.userId : -1L,
                                            LoginPlatformUtils.getPlatformNameByUserType(authType), false,
                                            afterBindTime - beginTime);

                                } else {
                                    signOutGoogleIfNeeded();

                                    // Unlike bindAccount, the failed response is published as it
                                    // is rather than rebuilt from its code and message.
                                    viewModel.getBindLiveData().setValue(data);
                                    LoginMonitor.authBindFailMonitor(data.code, data.message, "bsdk_fail",
                                            userInfo != null ? userInfo.userId : -1L, LoginPlatformUtils.getPlatformNameByUserType(authType),
                                            false);
                                }
                                break;

                            }
                            case ERROR:
                                viewModel.getBindData().removeObserver(this);
                                signOutGoogleIfNeeded();

                                viewModel.getBindLiveData().setValue(NetworkErrorUtil.failWithNetWorkError());
                                if (result != null) {
                                    LoginMonitor.authBindFailMonitor(-3000, result.message, "bsdk_fail",
                                            userInfo != null ? userInfo.userId : -1L, LoginPlatformUtils.getPlatformNameByUserType(authType),
                                            false);
                                }
                                break;
                            default:
                                break;

                        }
                    }
                });
            }

            @Override
            public void onFailed(int error, String userType, String message) {

                UserInfoResponse response =
                        NetworkErrorUtil.authTriFailure(
                                SdkCoreData.getInstance().getAppContext().getResources().getString(
                                        R.string.gsdk_account_authorization_failure
                                ));
                viewModel.getBindLiveData().setValue(response);
                signOutGoogleIfNeeded();

            }
        });
    }

    /**
     * Public entry used by the bind-conflict dialog's confirm. It repeats the bind for the tapped
     * platform with force set to 1 and needs no new authorization, then handles the answer as
     * bindAccountWithCheck does but without a conflict branch. It reads userInfo directly, so the
     * account must be in the arguments.
     */
    public void forceRebind(int position) {

        if (getActivity() instanceof LoadingDisplay) {
            ((LoadingDisplay) getActivity()).showLoading();
        }
        long beginTime = System.currentTimeMillis();
        int type = LoginPlatformUtils.getUserType(
                items.get(position).loginType.getPlatform());
        HashMap<String, Object> forceRebindParams = new HashMap<>();
        // For an account whose isBound is true the map carries flag 1 next to force 1; otherwise
        // flag is 0.
        forceRebindParams.put("flag", userInfo.isBound ? 1 : 0);
        forceRebindParams.put("bind_type", type);
        forceRebindParams.put("force", 1);
        forceRebindParams.put("user_type", userInfo.userType);
        forceRebindParams.put("user_id", userInfo.userId);
        forceRebindParams.put("token", userInfo.token);
        if (type == 5) {
            signOutGoogleIfNeeded();
        }
        viewModel.startForceReBind(forceRebindParams);
        viewModel.getForceRebindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> result) {
                if (result == null) {
                    return;
                }
                switch (result.status) {
                    case SUCCESS: {
                        UserInfoResponse data = result.data;
                        if (data == null) {
                            return;
                        }
                        if (getActivity() instanceof LoadingDisplay) {
                            ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                        }
                        if (data.isSuccess()) {
                            long afterBindTime = System.currentTimeMillis();
                            items.get(position).isBind = true;
                            adapter.notifyItemChanged(position);
                            if (getActivity() instanceof AccountManagementActivity) {
                                AccountManagementActivity accountManagementActivity =
                                        (AccountManagementActivity) getActivity();

                                // ttUserId comes from the activity's findPuidForforceReind,
                                // because this flow has no authorization response to copy it from.
                                // Under any other host it keeps the value the server returned.
                                data.data.ttUserId = accountManagementActivity.findPuidForforceReind(type, data.data);
                                accountManagementActivity.mCurrentUserInfoData = data.data;
                            }
                            // Saved after the activity update whenever the force rebind succeeds.
                            new LoginRepositoryImpl().saveLoginAccount(data.data);
                            LoginEventReporter.sendBindingBindResult(true, type, 0, "");
                            if (userInfo != null) {
                                LoginMonitor.authBindSuccessMonitor(userInfo.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(type), true,
                                        afterBindTime - beginTime);

                            }
                            Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                            String message = resources.getString(R.string.gsdk_account_bind_success);
                            ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                        } else {
                            signOutGoogleIfNeeded();
                            if (getActivity() instanceof AccountManagementActivity) {
                                ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                            }
                            LoginEventReporter.sendBindingBindResult(false, type,
                                    data.code, data.message);
                            if (userInfo != null) {
                                LoginMonitor.authBindFailMonitor(data.code, data.message,
                                        "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(type),
                                        true);
                            }
                            ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), data.message);
                        }

                        postBindResult(data, type, 1);

                        viewModel.getForceRebindData().removeObserver(this);
                        break;
                    }
                    case ERROR:
                        signOutGoogleIfNeeded();
                        if (getActivity() instanceof LoadingDisplay) {
                            ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                        }
                        if (getActivity() instanceof AccountManagementActivity) {
                            ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                        }
                        LoginEventReporter.sendBindingBindResult(false, type,
                                -3000, result.message);
                        if (userInfo != null) {
                            LoginMonitor.authBindFailMonitor(-3000, result.message,
                                    "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(type), true);
                        }
                        Resources resources = SdkCoreData.getInstance().getAppContext().getResources();
                        String message = resources.getString(R.string.gsdk_account_network_error);
                        ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), message);
                        postBindResult(NetworkErrorUtil.failWithNetWorkError(), type, 1);
                        viewModel.getForceRebindData().removeObserver(this);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * Signs out of Google only when a config exists, its channel op equals bsdkintl and
     * ServiceLocator returns a GoogleSignService; otherwise it does nothing.
     */
    private void signOutGoogleIfNeeded() {
        if (SdkCoreData.getInstance().getConfig() != null) {
            if (SdkCoreData.getInstance().getConfig().getChannelOp().equals(
                    "bsdkintl")) {
                GoogleSignService googleSignService =
                        ServiceLocator.getService(GoogleSignService.class);
                if (googleSignService != null) {
                    googleSignService.googleSignOut();
                }
            }
        }
    }

    /**
     * Builds the bind request map: bind_type is the platform user type, flag is 0 from the
     * first-bind callers and 1 from changeBindAccount, and user_type is whatever the caller
     * passes. With no account the map comes back empty, so the request carries none of these keys.
     */
    private HashMap<String, Object> buildBindParams(
            int flag, int type, int userType) {
        HashMap<String, Object> params = new HashMap<>();
        if (userInfo != null) {
            params.put("bind_type", type);
            params.put("flag", flag);
            params.put("user_type", userType);
            params.put("user_id", userInfo.userId);
            params.put("token", userInfo.token);
        }

        return params;
    }

    @Override
    public void onClick(View viewType) {
        // Only the close button is routed here, and any other id is ignored. Finishing the
        // activity closes the whole management screen, not just this fragment.
        int id = viewType.getId();
        if (id == R.id.img_close) {
            if (AccountManagementFragment.this.getActivity() == null) {
                return;
            }
            AccountManagementFragment.this.getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the show report in onViewCreated and uses the same multi-bind condition.
        if (GlobalLoginState.loginConfig.multiBindStatus) {
            LoginEventReporter.sendBindingManageCardClose();
        }
        super.onDestroy();
    }

    /**
     * Turns a server or locally built response into a TTUserInfoResult and broadcasts it on the
     * default EventBus as a LoginStatusEvent with the value 3. bindType is the platform user type;
     * bindStatus is 1 from the bind flows and 0 from unbind.
     */
    private void postBindResult(UserInfoResponse data, int bindType, int bindStatus) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.code = data.code;
        result.message = data.message;
        if (data.data != null) {

            // With account data, the adapted TTUserInfo replaces the one stored in
            // LoginResultManager and the result carries that stored copy read back. onItemClick
            // later reads this stored info to decide whether unbinding is offered.
            TTUserInfo ttUserInfo = LoginResultManager.getInstance().adapt(data.data);
            ttUserInfo.setBindType(bindType);
            ttUserInfo.setBindStatus(bindStatus);

            LoginResultManager.getInstance().setTTUserInfo(ttUserInfo);
            result.data = LoginResultManager.getInstance().getTTUserInfo();
        } else {

            // Without account data only a bare TTUserInfo with the two bind fields is sent, and
            // LoginResultManager's stored info is left unchanged.
            TTUserInfo ttUserInfo = new TTUserInfo();
            ttUserInfo.setBindType(bindType);
            ttUserInfo.setBindStatus(bindStatus);
            result.data = ttUserInfo;
        }

        LoginStatusEvent loginStatusEvent = new LoginStatusEvent(result, 3);
        EventBus.getDefault().post(loginStatusEvent);
    }
}
