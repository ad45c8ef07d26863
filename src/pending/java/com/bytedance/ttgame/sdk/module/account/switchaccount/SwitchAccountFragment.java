/*
 * Lists the accounts saved on the device so the user can log in again with one of them, pick
 * another, delete one or go to the main login screen. onViewCreated builds a
 * SwitchAccountViewModel over a SwitchAccountRepository, observes the history, switch and
 * second-login results, and starts the history query. The first successful history result fills
 * the shared accounts list with at most six entries plus a trailing String placeholder, and shows
 * the first entry as currentAccount. Tapping the current-account row builds a popup on first use,
 * whose adapter renders that same list, so selections and deletions there update the header. The
 * enter-game button sends currentAccount to a second login or a switch request, and their results
 * go to AccountManager.
 */
package com.bytedance.ttgame.sdk.module.account.switchaccount;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.DeleteAccountDialog;
import com.bytedance.ttgame.sdk.module.account.login.ui.fragment.LoginMainFragment;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.switchaccount.viewmodel.SwitchAccountViewModel;
import com.ttgame.AccountFooterViewBinder;
import com.ttgame.AccountItemDecoration;
import com.ttgame.AccountItemViewBinder;
import com.ttgame.AccountManager;
import com.ttgame.ActivityRegistry;
import com.ttgame.ImageLoaderUtils;
import com.ttgame.LanguageUtils;
import com.ttgame.LoadingHost;
import com.ttgame.LoginEventReporter;
import com.ttgame.OnAccountDeleteListener;
import com.ttgame.OnAccountItemClickListener;
import com.ttgame.RequestHeaderUtils;
import com.ttgame.SdkConfig;
import com.ttgame.SkinManager;
import com.ttgame.SwitchAccountRepository;
import com.ttgame.SwitchAccountViewModelFactory;
import com.ttgame.TimeFormatUtils;
import com.ttgame.UserTypeIconUtils;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import timber.log.Timber;

public class SwitchAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Smallest list size that holds a real account, because the loaded list ends with a String
     * placeholder; a size of 1 means only the placeholder is left.
     */
    public static final int MIN_ACCOUNT_IN_RECYCLER_DATA = 2;

    /**
     * Created the first time the popup is shown; until then it is null, which
     * handleHistoryAccounts checks before notifying.
     */
    private MultiTypeAdapter accountAdapter;
    private OnAccountDeleteListener deleteClickListener;
    private OnAccountItemClickListener itemClickListener;

    private ViewModelProvider.Factory viewModelFactory;
    private SwitchAccountViewModel switchAccountViewModel;

    private ImageView showAllCountImage;
    private ImageView iconImage;
    private TextView nicknameText;
    private TextView lastLoginTipText;
    private TextView lastLoginTimeText;
    private TextView moreText;
    private Button enterGameButton;
    private RelativeLayout currentAccountLayout;
    private ImageView closeImage;
    private SwitchAccountRepository accountDataSource;

    private ImageView logoImage;
    /**
     * 当前切换账号所需要切换的账号
     */
    private UserInfoData currentAccount;

    // 历史账号数据，末尾带一个String占位项
    private List<Object> accounts = new ArrayList<>();

    /**
     * Cap used when loading history: when the result has this many entries or more, only the first
     * six are kept.
     */
    private int maxHistoryCount = 6;
    private String successFlag = "success";
    public String SERVER_URL = "https://account-service.example";
    /**
     * 最后一次登陆的账号
     */
    private UserInfoData latestAccount;
    /**
     * 更多账号综合弹出的界面
     */
    private PopupWindow accountPopup;

    /**
     * Inflates the skinned layout, registers the host activity with SkinManager, binds the header
     * views and makes this fragment the click handler for the current-account row, the more link,
     * the enter button and the close icon. The logo is loaded from the network only when SdkConfig
     * gives a non-empty URL and the layout contains the logo view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = SkinManager.getInstance().inflaterView(inflater, container, "fragment_switch_account", getActivity());

        SkinManager.getInstance().registerActivity(getActivity());

        showAllCountImage = (ImageView) view.findViewById(R.id.img_show_all_count);
        showAllCountImage.setImageResource(R.drawable.icon_down);

        iconImage = (ImageView) view.findViewById(R.id.img_icon);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        lastLoginTipText = (TextView) view.findViewById(R.id.tv_last_login_tip);
        lastLoginTimeText = (TextView) view.findViewById(R.id.tv_last_login_time);
        currentAccountLayout = (RelativeLayout) view.findViewById(R.id.rl_current_acount);
        currentAccountLayout.setOnClickListener(this);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
        enterGameButton = (Button) view.findViewById(R.id.btn_enter_game);
        enterGameButton.setOnClickListener(this);
        closeImage = (ImageView) view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

        logoImage = (ImageView) view.findViewById(R.id.img_logo);
        if (!TextUtils.isEmpty(SdkConfig.getInstance().logoImageUrl()) && logoImage != null) {
            ImageLoaderUtils.setNetworkImage(getActivity(), logoImage, SdkConfig.getInstance().logoImageUrl(), R.drawable.logo);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().changeSkin(getActivity(), view);
        //初始化ViewModel
        accountDataSource = new SwitchAccountRepository();
        viewModelFactory = new SwitchAccountViewModelFactory(accountDataSource);
        switchAccountViewModel = ViewModelProviders.of(this, viewModelFactory).get(SwitchAccountViewModel.class);

        // 监听历史缓存账号数据
        switchAccountViewModel.queryHistoryAccounts().removeObservers(this);
        // The removeObservers call just above drops observers this fragment registered earlier, so
        // a recreated view does not receive each result twice; the same pattern repeats for the
        // switch and second-login results.
        switchAccountViewModel.queryHistoryAccounts().observe(this, resource -> handleHistoryAccounts(resource));
        // 读取本地历史账号数据
        switchAccountViewModel.startQueryHistoryData();

        switchAccountViewModel.switchAccountResult().removeObservers(this);
        switchAccountViewModel.switchAccountResult().observe(this, resource -> handleSwitchAccountResult(resource));
        // 二次登陆
        switchAccountViewModel.secondLoginResult().removeObservers(this);
        switchAccountViewModel.secondLoginResult().observe(this, resource -> handleSecondLoginResult(resource));
        // Reports that the screen was shown, with argument 1, the same value later sent with the
        // more-link click and the login event.
        LoginEventReporter.sendLoginShow(1);
    }

    /**
     * 二次登陆回调
     */
    private void handleSecondLoginResult(Resource resource) {
        // Reuses the auto-login handler and passes currentAccount as it is when the result
        // arrives, not as it was when the request was made.
        handleAutoLoginResult(currentAccount, resource);
    }

    /**
     * 自动登录结果
     */
    private void handleAutoLoginResult(UserInfoData account, Resource<UserInfoResponse> resource) {
        // type stays -1 when any level of the response is missing, for example a failed request
        // with null data; AccountManager receives it along with the full resource and the accounts
        // list.
        int type = -1;
        if (resource != null && resource.data != null && resource.data.data != null) {
            type = resource.data.data.userType;
            Timber.tag("gsdk_login").d(String.valueOf(type));
        }
        AccountManager.getInstance().autoLoginResult(this, account, resource, accounts, type);
    }


    /**
     * 切换账号的结果
     */
    private void handleSwitchAccountResult(Resource<TTSwitchAccountResponse> resource) {
        AccountManager.getInstance().switchAccountResult(getActivity(), resource, switchAccountViewModel, currentAccount);
    }

    /**
     * 删除账号的结果
     */
    private void handleDeleteAccountResult(Resource<UserInfoData> resource) {
        // Only a successful deletion that returns an account changes anything. List.remove uses
        // equals, so if no element matches the returned account, nothing else happens.
        if (resource != null && resource.status == Resource.Status.SUCCESS) {
            if (resource.data == null) {
                return;
            }

            boolean removeSuccess = accounts.remove(resource.data);
            if (removeSuccess) {
                // 判断删除账号是不是最新登陆账号
                if (latestAccount != null) {
                    // userId is compared with ==. When the deleted account is the last one logged
                    // in, a response with code -100000 carrying that account is set on the
                    // activity-scoped LoginViewModel's login LiveData, so its observers receive
                    // it.
                    if (resource.data.userId == latestAccount.userId) {
                        // 触发 loginviewmodel 的监听
                        UserInfoResponse userInfoResponse = new UserInfoResponse();
                        userInfoResponse.code = -100000;
                        userInfoResponse.data = latestAccount;
                        if (getActivity() != null) {
                            ViewModelProviders.of(getActivity()).get(LoginViewModel.class).getLoginLiveData().setValue(userInfoResponse);
                        }
                    }
                }

                // The adapter was given this same list, so notifying it refreshes the popup
                // without copying data.
                accountAdapter.notifyDataSetChanged();

                // More than one element means a real account remains next to the placeholder; for
                // example size 2 is one account plus the footer, and that account becomes the
                // header selection. Otherwise only the placeholder is left, so the popup closes
                // and navigation pops this screen off the back stack and goes to the main login
                // screen.
                if (accounts.size() > 1) {
                    UserInfoData curUserInfoData = (UserInfoData) accounts.get(0);
                    updateCurrentAccount(curUserInfoData);
                } else {
                    dismissPopup();
                    // 只剩占位项时回到登录主界面
                    NavOptions options = new NavOptions.Builder()
                            .setEnterAnim(R.anim.slide_in_right_enter_anim)
                            .setExitAnim(R.anim.slide_in_right_exit_anim)
                            .setPopEnterAnim(R.anim.slide_in_left_pop_enter_anim)
                            .setPopExitAnim(R.anim.slide_in_left_pop_exit_anim)
                            .setPopUpTo(R.id.switch_account, true)
                    .build();
                    if (getActivity() != null) {
                        try {
                            // Navigation errors are caught and printed, which leaves the user on
                            // this screen.
                            Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment)).navigate(R.id.action_to_main, null, options);
                        } catch (Exception e) {
                            e.printStackTrace();  
                        }
                    }
                }
            }
        }
    }

    /**
     * 拿到了账号列表
     */
    private void handleHistoryAccounts(Resource<List<UserInfoData>> resource) {
        // Only the SUCCESS status is handled. On the first result the list is empty, so it is
        // filled once: nine saved accounts give the first six plus the placeholder, two give both
        // plus the placeholder, and none give just the placeholder. Later results never reload the
        // list; they only refresh the header with currentAccount, or with the first entry if no
        // account is selected yet.
        switch (resource.status) {
            case SUCCESS:
                if (accounts.isEmpty()) {
                    // 第一次拿到数据
                    if (resource != null) {
                        if (resource.data != null && !resource.data.isEmpty()) {
                            updateCurrentAccount(resource.data.get(0));

                            // Records the first entry as the most recent login; deletion compares
                            // against it by userId.
                            latestAccount = resource.data.get(0);
                            if (resource.data.size() >= maxHistoryCount) {
                                accounts.addAll(resource.data.subList(0, 6));
                            } else {
                                accounts.addAll(resource.data);
                            }
                        }
                        // 末尾添加String占位项
                        accounts.add(new String());
                        if (accountAdapter != null) {
                            accountAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The instanceof check skips the case where the list holds only the
                    // placeholder.
                    if (accounts.get(0) instanceof UserInfoData) {
                        updateCurrentAccount(currentAccount == null ? (UserInfoData) accounts.get(0) : currentAccount);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_current_acount) {
            //切换账号
            showAccountPopup(currentAccountLayout);
        } else if (id == R.id.tv_more) {
            //到登陆主界面
            navigateToMain();
            LoginEventReporter.sendLoginMoreClick(1);
        } else if (id == R.id.btn_enter_game) {
            // Nothing starts without at least one account plus the placeholder and a selected
            // account.
            if (accounts == null || accounts.isEmpty() || accounts.size() < MIN_ACCOUNT_IN_RECYCLER_DATA || currentAccount == null) {
                return;
            }
            // 获取当前选中的账号
            if (getActivity() instanceof LoadingHost) {
                ((LoadingHost) getActivity()).showLoading();
            }
            // Stored user info and the custom request headers (zero id, empty value) are cleared
            // before either login request starts.
            AccountManager.getInstance().setTTUserInfo(null);
            RequestHeaderUtils.updateCustomHeaders(0L, "");
            // 长度小于2的时候列表中只有占位项
            if (accounts != null && !accounts.isEmpty() && accounts.size() >= MIN_ACCOUNT_IN_RECYCLER_DATA) {
                if (currentAccount != null) {
                    // userType 1 goes through second login with the full account object. Every
                    // other type switches by ttUserId, and its result arrives in
                    // handleSwitchAccountResult.
                    if (currentAccount.userType == 1) {
                        Timber.tag("skj").d("currentChoseData:" + currentAccount.toString());
                        switchAccountViewModel.startSecondLogin(currentAccount);
                    } else {
                        switchAccountViewModel.startSwitchAccount(currentAccount.ttUserId);
                    }

                    // Both events are sent right after the request starts, before any result is
                    // known.
                    LoginEventReporter.sendLoginClick(currentAccount.userType);
                    LoginEventReporter.sendLogin(currentAccount.userType, 1);
                }
            }
        } else if (id == R.id.img_close) {
            // Closing finishes the whole activity instead of popping only this screen.
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * Builds the listeners handed to the adapter binders; it runs once, when the popup is first
     * built.
     */
    private void initAdapterCallbacks() {
        itemClickListener = (v, position) -> onAccountItemClick(v, position);
        deleteClickListener = position -> showDeleteDialog(position);
    }

    /**
     * Positions index the shared accounts list. When a real account exists, the last position is
     * the placeholder footer, so it leads to the main login screen. A real account becomes
     * currentAccount and the header is refreshed, and the last-login tip shows only when it
     * matches the first entry by userId. The popup is dismissed afterwards unless the list is
     * empty.
     */
    private void onAccountItemClick(View v, int position) {
        //点击最后一项时进入登陆主界面
        if (accounts != null && position == accounts.size() - 1 && accounts.size() > 1) {
            navigateToMain();
        } else {
            //切换到另一个账号
            if (accounts == null || accounts.isEmpty()) {
                return;
            }
            Object item = accounts.get(position);
            if (item instanceof UserInfoData) {
                UserInfoData data = (UserInfoData) item;
                currentAccount = data;
                if (isCurrentFirstAccount()) {
                    lastLoginTipText.setVisibility(View.VISIBLE);
                } else {
                    lastLoginTipText.setVisibility(View.GONE);
                }
                iconImage.setImageDrawable(UserTypeIconUtils.getIconIdByUserType(getContext(),
                        currentAccount.userType,
                        ((LoginActivity) getActivity()).isCustome()));
                //显示用户名信息
                showAccountName(data);
                lastLoginTimeText.setText(String.format(getString(R.string.gsdk_account_last_login_time), TimeFormatUtils.getYMDByLocale(data.loginTime, Locale.ENGLISH)));
            }

        }
        dismissPopup();
    }

    /**
     * The position is read when the user confirms, not when the dialog opens, and that item is
     * cast to UserInfoData. The delete result comes back through the deleteAccount observer
     * registered when the popup was built.
     */
    private void showDeleteDialog(int position) {
        DeleteAccountDialog deleteDialog = DeleteAccountDialog.create(getContext(), new DeleteAccountDialog.DeleteCallback() {
            @Override
            public void onDelete() {
                if (accounts == null || accounts.isEmpty()) {
                    return;
                }
                UserInfoData data = (UserInfoData) accounts.get(position);
                switchAccountViewModel.startDeleteData(data);
            }

            @Override
            public void onCancel() {
                // 取消删除，无需处理
            }
        });
        deleteDialog.showDialog();
    }

    /**
     * Null input leaves the header untouched. This sets currentAccount and refreshes the time,
     * name and type icon, but not the visibility of the last-login tip.
     */
    private void updateCurrentAccount(UserInfoData data) {
        if (data != null) {
            currentAccount = data;
            // The date is formatted with the English locale and then placed inside the localized
            // format string.
            lastLoginTimeText.setText(String.format(getString(R.string.gsdk_account_last_login_time), TimeFormatUtils.getYMDByLocale(data.loginTime, Locale.ENGLISH)));
            //显示用户名信息
            showAccountName(data);
            iconImage.setImageDrawable(UserTypeIconUtils.getIconIdByUserType(getContext(),
                    data.userType,
                    ((LoginActivity) getActivity()).isCustome()));
        }
    }

    /**
     * 显示最近账号的Popup对话框
     */
    private void showAccountPopup(View triggerView) {
        // Everything in this block runs once per fragment instance: the delete observer, the
        // adapter over the shared accounts list and the focusable popup. Later taps only show the
        // popup again.
        if (accountPopup == null) {
            // The delete observer is registered only here, so deletion results are handled only
            // after the popup has been opened once.
            switchAccountViewModel.deleteAccount().observe(this, resource -> handleDeleteAccountResult(resource));

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_popup_history_account, null, false);

            RecyclerView popupRecycler = (RecyclerView) view.findViewById(R.id.ry_history_account);
            popupRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            popupRecycler.addItemDecoration(new AccountItemDecoration(getContext(), 0));

            initAdapterCallbacks();

            accountAdapter = new MultiTypeAdapter();
            // Items are bound by class: the String placeholder renders as the footer and each
            // UserInfoData as an account row with item and delete listeners.
            accountAdapter.register(String.class, new AccountFooterViewBinder(itemClickListener, getActivity()));
            accountAdapter.register(UserInfoData.class, new AccountItemViewBinder(itemClickListener, deleteClickListener, getActivity()));
            accountAdapter.setItems(accounts);
            popupRecycler.setAdapter(accountAdapter);
            accountAdapter.notifyDataSetChanged();

            accountPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            accountPopup.setTouchable(true);
            // The interceptor returns false, so touches go through the popup's normal handling,
            // including dismissal on an outside touch.
            accountPopup.setTouchInterceptor((v, event) -> {
                //normal popWindow will dismiss then this return false
                return onPopupTouch(v, event);
            });

            accountPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_auto_login_acc));
            // Dismissing shows again the header views that were hidden when the popup opened.
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setViewsVisibility(View.VISIBLE);
                }
            });
        }

        //判断是否为从右到左的语系
        if (LanguageUtils.getInstance().isRTLLanguage(Locale.getDefault().getLanguage())) {
            showPopupAt(true, triggerView);
        } else {
            showPopupAt(false, triggerView);
        }
        // The header row, more link and enter button stay hidden while the popup is open; the
        // dismiss listener shows them again.
        setViewsVisibility(View.GONE);
    }

    private void showPopupAt(boolean isRTLLangurge, View triggerView) {
        // On API 24 the popup is placed at the trigger's window coordinates with showAtLocation.
        // Other versions anchor it as a drop-down shifted up by the trigger's height, so its top
        // lines up with the trigger's top. Right-to-left languages use Gravity.LEFT, and for the
        // drop-down only from KitKat on, where the overload with gravity exists.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int off[] = new int[2];
            triggerView.getLocationInWindow(off);

            if (isRTLLangurge) {
                accountPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.LEFT, off[0], off[1]);
            } else {
                accountPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, off[0], off[1]);
            }
            accountPopup.update();
        } else {
            if (isRTLLangurge && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                accountPopup.showAsDropDown(triggerView, 0, -triggerView.getHeight(), Gravity.LEFT);
            } else {
                accountPopup.showAsDropDown(triggerView, 0, -triggerView.getHeight());
            }
        }
    }

    private void setViewsVisibility(int visibility) {
        if (currentAccountLayout != null) {
            currentAccountLayout.setVisibility(visibility);
        }
        if (moreText != null) {
            moreText.setVisibility(visibility);
        }
        if (enterGameButton != null) {
            enterGameButton.setVisibility(visibility);
        }
    }

    private static boolean onPopupTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Dismisses the popup so its window does not outlive the fragment, then clears every
     * ActivityRegistry entry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopup();

        ActivityRegistry.getInstance().unregisterAll();
    }

    private void dismissPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    /**
     * Goes to the main login screen with LoginMainFragment.IS_NEED_SHOU_BACK set to true. Without
     * popUpTo, this screen stays on the back stack, unlike the deletion path, which pops it.
     */
    private void navigateToMain() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LoginMainFragment.IS_NEED_SHOU_BACK, true);
        if (getActivity() != null) {
            try {
                Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment)).navigate(R.id.action_to_main, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 判断当前的账号是不是第一个切换出来的
     */
    private boolean isCurrentFirstAccount() {
        // An empty list counts as first. Otherwise element 0 is cast to UserInfoData and compared
        // with currentAccount by userId, so currentAccount must be non-null here.
        if (accounts == null || accounts.isEmpty()) {
            return true;
        }
        //比较ID是不是第一个
        UserInfoData topData = (UserInfoData) accounts.get(0);
        if (topData.userId == currentAccount.userId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示账号名称
     */
    private void showAccountName(UserInfoData data) {
        if (data != null) {
            // userType 2 with a non-empty mobile shows the mobile number; every other case shows
            // the nickname.
            if (data.userType == 2 && !TextUtils.isEmpty(data.mobile)) {
                nicknameText.setText(data.mobile);
            } else {
                nicknameText.setText(data.nickname);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The activity is unregistered here only while it is not finishing; a finishing activity
        // is left for the unregisterAll call in onDestroy.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ActivityRegistry.getInstance().unregister(getActivity());
        }
    }
}
