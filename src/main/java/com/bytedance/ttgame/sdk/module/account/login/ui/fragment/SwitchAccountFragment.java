/*
 * Shows the most recently used saved account with its icon, nickname and last-login date. It lets
 * the player pick another saved account from a popup list, delete one, go to the main login
 * screen, or log in with the selected account. Saved accounts arrive from SwitchAccountViewModel
 * as LiveData into handleHistoryAccounts, which fills accountList, and the popup's adapter is
 * given that same list, so later additions and removals appear after notifyDataSetChanged.
 * currentUserInfo is the shared selection that item taps, deletions and the enter-game button read
 * and write. Entering the game takes one of two routes, a switch-account request or the view
 * model's second login, and each result goes on to LoginResultManager.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.DeleteAccountDialog;
import com.bytedance.ttgame.sdk.module.account.login.utils.RecyclerLinearLayoutManager;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.switchaccount.viewmodel.SwitchAccountViewModel;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.DensityUtils;
import app.main.CloudConfigManager;
import app.main.CustomerHeaderUtil;
import app.main.LanguageManager2;

import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.LoginResultManager;
import pelnefen.toutiao.ItemDeleteListener;
import pelnefen.toutiao.ItemClickListener;
import pelnefen.toutiao.SwitchAccountRequester;
import pelnefen.toutiao.DateFormatUtils;
import pelnefen.toutiao.StringItemViewBinder;
import pelnefen.toutiao.AccountRepositoryImpl;
import pelnefen.toutiao.HistoricalAccountBinder;
import pelnefen.toutiao.SwitchAccountViewModelFactory;
import app.toutiao.LoginEventReporter;
import pelnefen.toutiao.ImageLoader;
import pelnefen.toutiao.LoginPlatformUtils;
import pelnefen.toutiao.LoadingDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import timber.log.Timber;

public class SwitchAccountFragment extends Fragment implements View.OnClickListener {
    private static final int POPUP_WIDTH_DP = 176;
    /**
     * Up to six saved accounts followed by one empty String; the adapter is handed this very list,
     * so changing it in place keeps the adapter in step.
     */
    private List<Object> accountList;
    /**
     * Cap on saved accounts copied into accountList; with 9 saved accounts only the first 6 are
     * kept, plus the placeholder.
     */
    private int maxDisplayCount;
    private SwitchAccountViewModel switchAccountViewModel;
    private AccountRepositoryImpl accountRepository;
    private ViewModelProvider.Factory viewModelFactory;
    private RelativeLayout currentAccountLayout;
    private PopupWindow popupWindow;
    private ImageView showAllCountImage;
    private ImageView iconImage;
    private TextView nicknameText;
    private TextView lastLoginTipText;
    private TextView lastLoginTimeText;
    private TextView moreText;
    private Button enterGameButton;
    private ImageView logoImage;
    private ImageView closeImage;
    private MultiTypeAdapter accountAdapter;
    private ItemClickListener itemClickListener;
    private ItemDeleteListener deleteListener;
    /**
     * The account the enter-game button logs in with; null until the history query succeeds with
     * at least one account, then set on load, on item taps and after deletions.
     */
    private UserInfoData currentUserInfo;
    /**
     * The first account the history query returned, kept so that deleting it can be reported to
     * LoginViewModel.
     */
    private UserInfoData firstUserInfo;
    private static final String TAG = "SwitchAccountFragment";
    /**
     * Equals one saved account plus the trailing placeholder, the smallest list the enter-game
     * button accepts.
     */
    public static final int MIN_ACCOUNT_IN_RECYCLER_DATA = 2;

    /**
     * Starts with an empty list so the history handler can tell that no data has been loaded yet.
     */
    public SwitchAccountFragment() {
        this.accountList = new ArrayList();
        this.maxDisplayCount = 6;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds views and wires the four clickable views to onClick; view-model setup waits for
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_switch_account, container, false);
        this.showAllCountImage = view.findViewById(R.id.img_show_all_count);
        this.showAllCountImage.setImageResource(R.drawable.icon_down);
        this.iconImage = view.findViewById(R.id.img_icon);
        this.nicknameText = view.findViewById(R.id.tv_nickname);
        this.lastLoginTipText = view.findViewById(R.id.tv_last_login_tip);
        this.lastLoginTimeText = view.findViewById(R.id.tv_last_login_time);
        this.currentAccountLayout = view.findViewById(R.id.rl_current_acount);
        this.currentAccountLayout.setOnClickListener(this);
        this.moreText = view.findViewById(R.id.tv_more);
        this.moreText.setOnClickListener(this);
        this.enterGameButton = view.findViewById(R.id.btn_enter_game);
        this.enterGameButton.setOnClickListener(this);
        this.closeImage = view.findViewById(R.id.img_close);
        this.closeImage.setOnClickListener(this);
        this.logoImage = view.findViewById(R.id.img_logo);
        // The remote logo replaces the bundled one only when cloud config gives a non-empty URL;
        // R.drawable.logo is passed to the loader as the fallback.
        if (!TextUtils.isEmpty(CloudConfigManager.getInstance().getLogoUrl()) && this.logoImage != null) {
            ImageLoader.setNetworkImage(getActivity(), this.logoImage, CloudConfigManager.getInstance().getLogoUrl(), R.drawable.logo);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.accountRepository = new AccountRepositoryImpl();
        this.viewModelFactory = new SwitchAccountViewModelFactory(this.accountRepository);
        // The factory supplies a new AccountRepositoryImpl, and the view model is scoped to this
        // fragment.
        this.switchAccountViewModel = ViewModelProviders.of(this, this.viewModelFactory).get(SwitchAccountViewModel.class);
        // Observers are attached before the query starts so the first result reaches
        // handleHistoryAccounts; both use this fragment as lifecycle owner.
        this.switchAccountViewModel.queryHistoryAccounts().observe(this, resource -> handleHistoryAccounts(resource));
        this.switchAccountViewModel.startQueryHistoryData();
        // Receives the results of startSecondLogin, which the enter-game button starts.
        this.switchAccountViewModel.secondLoginResult().observe(this, resource -> handleAutoLoginResult(resource));
        LoginEventReporter.sendLoginShow(1, "history");
    }

    private void handleAutoLoginResult(Resource<UserInfoResponse> res) {
        int userType;
        // userType falls back in order: -1 with no response, the server's type when it returned
        // user data, otherwise the selected account's stored type, or -1 if nothing is selected.
        if (res == null || res.data == null) {
            userType = -1;
        } else if (res.data.data != null) {
            // The server's multi-bind flag is stored globally before reporting;
            // updateAccountDisplay reads it later.
            GlobalLoginState.loginConfig.multiBindStatus = res.data.data.multiBindStatus;
            userType = res.data.data.userType;
            Timber.tag("gsdk_login").d(String.valueOf(userType));
        } else {
            userType = this.currentUserInfo == null ? -1 : this.currentUserInfo.userType;
        }
        LoginResultManager.getInstance().autoLoginResult(this, res, this.accountList, userType, "history");
    }

    private void handleSwitchAccountResult(Resource<TTSwitchAccountResponse> res) {
        // A stored loginWay of 0 is replaced by the account type before the result handler sees
        // it; for example loginWay 0 with userType 5 becomes 5.
        if (this.currentUserInfo != null && this.currentUserInfo.loginWay == 0) {
            this.currentUserInfo.loginWay = this.currentUserInfo.userType;
        }
        LoginResultManager.getInstance().switchAccountResult(getActivity(), res, this.switchAccountViewModel, this.currentUserInfo);
    }

    private void handleDeleteAccountResult(Resource<UserInfoData> res) {
        // Acts only on a successful delete whose account was actually in the list; a failed result
        // or an unknown account leaves the screen untouched.
        if (res != null && res.status == Resource.Status.SUCCESS && res.data != null && this.accountList.remove(res.data)) {
            // Deleting the account that was first on load posts a response with code -100000,
            // carrying that account, to the activity-scoped LoginViewModel.
            if (this.firstUserInfo != null && res.data.userId == this.firstUserInfo.userId) {
                UserInfoResponse response = new UserInfoResponse();
                response.code = -100000;
                response.data = this.firstUserInfo;
                if (getActivity() != null) {
                    ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getLoginLiveData().setValue(response);
                }
            }
            this.accountAdapter.notifyDataSetChanged();
            // Size 1 means only the placeholder is left, so the popup closes and navigation goes
            // to the main screen, popping this destination off the back stack inclusively.
            if (this.accountList.size() <= 1) {
                dismissPopupWindow();
                NavOptions navOptions = new NavOptions.Builder().setPopUpTo(R.id.switch_account, true).build();
                if (getActivity() != null) {
                    try {
                        Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment)).navigate(R.id.action_to_main, (Bundle) null, navOptions);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            // Otherwise the first remaining account becomes the selection, even when the deleted
            // one was not the selected account.
            updateCurrentAccount((UserInfoData) this.accountList.get(0));
        }
    }

    private void handleHistoryAccounts(Resource<List<UserInfoData>> res) {
        // Only SUCCESS is handled; any other status is ignored.
        switch (res.status) {
            case SUCCESS:
                // The list is filled only once; later emissions just refresh the displayed
                // account.
                if (this.accountList.isEmpty()) {
                    if (res != null) {
                        if (res.data != null && !res.data.isEmpty()) {
                            // The first returned account becomes both the selection and
                            // firstUserInfo.
                            updateCurrentAccount(res.data.get(0));
                            this.firstUserInfo = res.data.get(0);
                            // Copies at most six accounts; for example 8 returned gives indices 0
                            // to 5, while 3 returned are copied whole.
                            if (res.data.size() >= this.maxDisplayCount) {
                                this.accountList.addAll(res.data.subList(0, 6));
                            } else {
                                this.accountList.addAll(res.data);
                            }
                        }
                        // trailing placeholder item rendered as the "more" entry
                        this.accountList.add(new String());
                        // The adapter exists only after the popup has first been opened; before
                        // that, setItems picks up the filled list when the popup is built.
                        if (this.accountAdapter != null) {
                            this.accountAdapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    return;
                } else if (this.accountList.get(0) instanceof UserInfoData) {
                    updateCurrentAccount(this.currentUserInfo == null ? (UserInfoData) this.accountList.get(0) : this.currentUserInfo);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The current-account row opens the account popup anchored on itself.
        if (id == R.id.rl_current_acount) {
            showPopupWindow(this.currentAccountLayout);
        } else if (id == R.id.tv_more) {
            navigateToMain();
            LoginEventReporter.sendLoginMoreClick(1);
        } else if (id == R.id.btn_enter_game) {
            // Nothing starts without at least one account plus the placeholder and a selected
            // account.
            if (this.accountList == null || this.accountList.isEmpty() || this.accountList.size() < 2 || this.currentUserInfo == null) {
                return;
            }
            // The host activity shows a loading indicator only if it implements LoadingDisplay.
            if (getActivity() instanceof LoadingDisplay) {
                ((LoadingDisplay) getActivity()).showLoading();
            }
            // The previous session's user info is cleared before the login starts.
            GameSdkConfig.resetUserInfo();
            CustomerHeaderUtil.applyCustomerHeaders();
            LoginResultManager.getInstance().setTTUserInfo(null);
            // Login type and login way are set globally before the events are reported, and
            // sendLogin reads the way back through getLoginWay.
            GameSdkConfig.setLoginType("history");
            GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(this.currentUserInfo.userType));
            LoginEventReporter.sendLoginClick(this.currentUserInfo.userType, false);
            LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(), 1, "", false, "", "history");
            // Accounts whose userType is not 1 and that are not flagged isScLogin go through a
            // switch-account request keyed by ttUserId, answered in handleSwitchAccountResult; the
            // rest use the view model's second login, answered through the observer set in
            // onViewCreated.
            if (this.currentUserInfo.userType != 1 && this.currentUserInfo.isScLogin != 1) {
                if (this.currentUserInfo != null) {
                    SwitchAccountRequester.startSwithAccount(this.currentUserInfo.ttUserId, new SwitchAccountRequester.OnSwitchAccountResultListener() {
                        @Override
                        public void onResult(Resource<TTSwitchAccountResponse> result) {
                            SwitchAccountFragment.this.handleSwitchAccountResult(result);
                        }
                    });
                    return;
                }
                return;
            }
            Timber.tag("skj").d("currentChoseData:" + this.currentUserInfo.toString());
            this.switchAccountViewModel.startSecondLogin(this.currentUserInfo);
        } else if (id == R.id.img_close) {
            // Closing finishes the whole host activity, not just this fragment.
            if (getActivity() != null) {
                getActivity().finish();
            }
            LoginEventReporter.sendLoginShowClose("quit", "history");
        }
    }

    /**
     * The listener lambdas are created just before the popup's binders, which take them as
     * constructor arguments.
     */
    private void initAdapterListeners() {
        this.itemClickListener = (view, i) -> onAccountItemClick(view, i);
        this.deleteListener = i -> showDeleteDialog(i);
    }

    private void onAccountItemClick(View view, int position) {
        // The last item is the placeholder, and tapping it while at least one account is in front
        // of it navigates to the main screen; with [A, B, placeholder], position 2 navigates.
        if (this.accountList != null && position == this.accountList.size() - 1 && this.accountList.size() > 1) {
            navigateToMain();
            dismissPopupWindow();
            return;
        }
        if (this.accountList == null || this.accountList.isEmpty()) {
            return;
        }
        Object accountData = this.accountList.get(position);
        // Tapping a saved account makes it the selection; the last-login tip shows (0 is VISIBLE)
        // only when it is the first account in the list, and is hidden otherwise (8 is GONE).
        if (accountData instanceof UserInfoData) {
            this.currentUserInfo = (UserInfoData) accountData;
            if (isFirstAccountCurrent()) {
                this.lastLoginTipText.setVisibility(0);
            } else {
                this.lastLoginTipText.setVisibility(8);
            }
            updateAccountDisplay(this.currentUserInfo);
            this.lastLoginTimeText.setText(String.format(getString(R.string.gsdk_account_last_login_time), DateFormatUtils.getYMDByLocale(this.currentUserInfo.loginTime, Locale.ENGLISH)));
        }
        // The popup closes after any tap other than the placeholder, whether or not the item was
        // an account.
        dismissPopupWindow();
    }

    private void showDeleteDialog(int position) {
        // position is captured when the dialog opens, and the account at that index is read only
        // on confirm; removal from the list happens later in handleDeleteAccountResult once the
        // view model reports success.
        DeleteAccountDialog.create(getContext(), new DeleteAccountDialog.DeleteAccountListener() {
            @Override
            public void onDelete() {
                if (SwitchAccountFragment.this.accountList == null || SwitchAccountFragment.this.accountList.isEmpty()) {
                    return;
                }
                // The delete listener is given only to the account binder, so this index is
                // expected to hold a UserInfoData.
                UserInfoData currentChoseData = (UserInfoData) SwitchAccountFragment.this.accountList.get(position);
                SwitchAccountFragment.this.switchAccountViewModel.startDeleteData(currentChoseData);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Null is ignored and the previous selection kept; otherwise the selection, the last-login
     * date (formatted with the English locale) and the icon and nickname change together.
     */
    private void updateCurrentAccount(UserInfoData userInfo) {
        if (userInfo != null) {
            this.currentUserInfo = userInfo;
            this.lastLoginTimeText.setText(String.format(getString(R.string.gsdk_account_last_login_time), DateFormatUtils.getYMDByLocale(userInfo.loginTime, Locale.ENGLISH)));
            updateAccountDisplay(userInfo);
        }
    }

    private void showPopupWindow(View view) {
        // The popup is built once, on the first open, and the delete observer is attached here, so
        // deletion results are observed only after the popup has been opened at least once.
        if (this.popupWindow == null) {
            this.switchAccountViewModel.deleteAccount().observe(this, resource -> handleDeleteAccountResult(resource));
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.item_popup_history_account, (ViewGroup) null, false);
            RecyclerView accountRecyclerView = popupView.findViewById(R.id.ry_history_account);
            // The layout manager receives the popup width of 176 dp converted to pixels for the
            // current screen density.
            RecyclerLinearLayoutManager recyclerLinearLayoutManager = new RecyclerLinearLayoutManager(getActivity(), DensityUtils.dpToPx(SdkCoreData.getInstance().getAppContext(), 176.0f));
            accountRecyclerView.setLayoutManager(recyclerLinearLayoutManager);
            initAdapterListeners();
            this.accountAdapter = new MultiTypeAdapter();
            // String items render as the placeholder entry, and UserInfoData items as saved
            // accounts that also take the delete listener.
            this.accountAdapter.register(String.class, new StringItemViewBinder(this.itemClickListener, getActivity()));
            this.accountAdapter.register(UserInfoData.class, new HistoricalAccountBinder(this.itemClickListener, this.deleteListener, getActivity()));
            this.accountAdapter.setItems(this.accountList);
            accountRecyclerView.setAdapter(this.accountAdapter);
            this.accountAdapter.notifyDataSetChanged();
            // -2 is wrap content for both width and height; the last argument makes the popup
            // focusable.
            this.popupWindow = new PopupWindow(popupView, -2, -2, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setTouchInterceptor((view2, motionEvent) -> interceptPopupTouch(view2, motionEvent));
            this.popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_auto_login_acc));
            // Dismissing restores the login views hidden when the popup opened (0 is VISIBLE).
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SwitchAccountFragment.this.setLoginViewsVisibility(0);
                }
            });
        }
        // Alignment depends on whether LanguageManager2 supports the device language: supported
        // languages left-align the popup, others use default placement.
        if (LanguageManager2.getInstance().isSupported(Locale.getDefault().getLanguage())) {
            showPopupAt(true, view);
        } else {
            showPopupAt(false, view);
        }
        // The row, the more link and the button are hidden (8 is GONE) while the popup covers
        // them.
        setLoginViewsVisibility(8);
    }

    /**
     * Returning false lets every touch reach the popup's own handling.
     */
    private static boolean interceptPopupTouch(View v, MotionEvent event) {
        return false;
    }

    private void setLoginViewsVisibility(int visibility) {
        if (this.currentAccountLayout != null) {
            this.currentAccountLayout.setVisibility(visibility);
        }
        if (this.moreText != null) {
            this.moreText.setVisibility(visibility);
        }
        if (this.enterGameButton != null) {
            this.enterGameButton.setVisibility(visibility);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a shown popup from staying on screen after the fragment is
        // destroyed.
        dismissPopupWindow();
    }

    private void dismissPopupWindow() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private void navigateToMain() {
        Bundle mainNavOptions = new Bundle();
        // The main destination receives is_need_shou_back set to true; navigation errors are
        // printed and swallowed.
        mainNavOptions.putBoolean("is_need_shou_back", true);
        if (getActivity() != null) {
            try {
                Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment)).navigate(R.id.action_to_main, mainNavOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for an empty list; otherwise compares the user IDs of index 0 and the
     * selection, so currentUserInfo must be set before the call.
     */
    private boolean isFirstAccountCurrent() {
        if (this.accountList == null || this.accountList.isEmpty()) {
            return true;
        }
        return ((UserInfoData) this.accountList.get(0)).userId == this.currentUserInfo.userId;
    }

    private void updateAccountDisplay(UserInfoData userInfo) {
        if (userInfo == null) {
            return;
        }
        // With multi-binding on, a type-1 account with linked entries shows the icon and nickname
        // of its last linked entry instead of its own.
        if (GlobalLoginState.loginConfig.multiBindStatus && userInfo.userType == 1 && userInfo.connect_infos != null && userInfo.connect_infos.size() > 0) {
            this.iconImage.setImageDrawable(LoginPlatformUtils.getIconIdByUserType(getContext(), userInfo.connect_infos.get(userInfo.connect_infos.size() - 1).user_type));
            this.nicknameText.setText(userInfo.connect_infos.get(userInfo.connect_infos.size() - 1).nickname);
            return;
        }
        this.iconImage.setImageDrawable(LoginPlatformUtils.getIconIdByUserType(getContext(), userInfo.userType));
        this.nicknameText.setText(userInfo.nickname);
    }

    private void showPopupAt(boolean left, View anchor) {
        // On API 24 the popup is placed at the anchor's window coordinates relative to the decor
        // view, with gravity 3 (LEFT) or 0 (none), then updated; other versions use
        // showAsDropDown.
        if (Build.VERSION.SDK_INT == 24) {
            int[] windowPos = new int[2];
            anchor.getLocationInWindow(windowPos);
            if (left) {
                this.popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), 3, windowPos[0], windowPos[1]);
            } else {
                this.popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), 0, windowPos[0], windowPos[1]);
            }
            this.popupWindow.update();
        } else if (left && Build.VERSION.SDK_INT >= 19) {
            // The negative y offset of the anchor's height lifts the popup over the anchor row;
            // the overload that takes a gravity needs API 19, so older versions use the two-offset
            // form.
            this.popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight(), 3);
        } else {
            this.popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        }
    }
}
