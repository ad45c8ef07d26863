/*
 * Drives the login home screen: a horizontal list of login methods, a fast-game (visitor) button,
 * and a protocol checkbox whose text carries two tappable links. Fast game only proceeds once the
 * box is checked; otherwise it opens the protocol page and sets a pending flag that the
 * activity-scoped accept-policy LiveData later uses to resume the same action. A checked fast game
 * asks for the visitor's bind status, then either starts a visitor login, whose result lands in
 * visitorLoginResult, or treats the visitor as bound and switches to a matching history account or
 * authorizes through the bound platform. Results are published to the activity-scoped
 * LoginViewModel's login LiveData, and the persistent "is_auto_login" flag records success or
 * failure along the way.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.TipsBindAccountDialog;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.account.switchaccount.viewmodel.SwitchAccountViewModel;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.DensityUtils;
import app.main.LoginFlagStore;
import app.main.CertErrorChecker;
import app.main.CloudConfigManager;
import app.main.LanguageManager2;
import app.main.ToastUtils;

import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.AuthorizeServiceProvider;
import pelnefen.toutiao.LoginResultManager;
import pelnefen.toutiao.LoginPlatform;
import pelnefen.toutiao.ClientUuidStore;
import pelnefen.toutiao.LinkClickableSpan;
import pelnefen.toutiao.ProtocolInfo;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.LoginMethodAdapter;
import pelnefen.toutiao.FacebookHelper;
import pelnefen.toutiao.NetworkErrorUtil;
import pelnefen.toutiao.SwitchAccountRequester;
import pelnefen.toutiao.LoginViewModelFactory;
import pelnefen.toutiao.LocalConfigStore;
import pelnefen.toutiao.AccountRepositoryImpl;
import pelnefen.toutiao.SwitchAccountViewModelFactory;
import app.toutiao.LoginEventReporter;
import pelnefen.toutiao.ImageLoader;
import pelnefen.toutiao.LoginPlatformUtils;
import pelnefen.toutiao.LoginMonitor;
import pelnefen.toutiao.LoadingDisplay;
import pelnefen.toutiao.AccountBindKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles only the back and close image clicks through onClick; every other click is wired with
 * lambdas or anonymous listeners.
 */
public class LoginMainFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LoginMainFragment";
    /**
     * Argument key read in onCreate; when the arguments bundle or the key is absent, the back
     * button stays hidden.
     */
    public static String IS_NEED_SHOU_BACK = "is_need_shou_back";

    private TextView protocolTextView; // 协议的文字
    private CheckBox agreeCheckBox; // 是否同意协议
    private RecyclerView loginRecyclerView;
    private LoginMethodAdapter loginTypeAdapter;
    private List<LoginPlatform> loginTypes;
    private ImageView closeImage; // 关闭按钮
    private ImageView logoImage; // logo 图片
    private Button fastGameButton; //快速游戏按钮
    private ImageView backImage;  //返回按钮
    private boolean needShowBackButton; // 是否显示返回按钮

    private LoginViewModel loginViewModel; //游客登录的VIewModel
    private LoginRepositoryImpl loginAccountRepository;

    /**
     * These three strings are static, so every onCreate overwrites them for all instances;
     * setupProtocolText locates both link texts inside fullProtocolText by indexOf.
     */
    private static String userAgreementText;
    private static String privacyPolicyText;
    /**
     * Built from the full-content resource with a zero-width space appended, which the wrap loop
     * measures and copies like any other character.
     */
    private static String fullProtocolText;

    private SwitchAccountViewModel switchAccountViewModel;
    private ViewModelProvider.Factory switchAccountViewModelFactory;
    private ViewModelProvider.Factory loginViewModelFactory;
    /**
     * Account bound to the visitor, set only by handleAccountSwitch and read by
     * handleAutoLoginResult for its user type.
     */
    private UserInfoData visitorUserInfo;
    /**
     * History entry whose userId matched the bound visitor account; handed to LoginResultManager
     * when the switch result arrives.
     */
    private UserInfoData switchTargetUserInfo;
    /**
     * Filled by onHistoryAccountsLoaded; typed as Object, so handleAccountSwitch checks each
     * element with instanceof before comparing user ids.
     */
    private List<Object> historyAccounts = new ArrayList<>();

    /* 记录点击快速游戏时是否尚未同意协议，同意后继续快速游戏 */
    private boolean pendingProtocolClick;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button setting is the only value taken from the arguments.
        if (getArguments() != null) {
            needShowBackButton = getArguments().getBoolean(IS_NEED_SHOU_BACK, false);
        }

        // All three protocol strings must be set here, before onViewCreated runs
        // setupProtocolText, which reads them during layout.
        userAgreementText = getLocalizedString(R.string.gsdk_account_user_agree);
        privacyPolicyText = getLocalizedString(R.string.gsdk_account_privacy_policy);
        fullProtocolText = getString(R.string.gsdk_account_full_content) + "\u200B";
        // Must run before getData, because getData reads the sort list that sortLoginTypes
        // reorders in place.
        sortLoginTypes();

        loginTypes = getData();
        // canShowVisitor decides whether the adapter knows about the visitor option; onViewCreated
        // asks again to hide the fast-game button.
        ISecureService iSecureService = ServiceManager.get().getService(ISecureService.class);
        boolean canShowVisitorBtn = iSecureService.canShowVisitor();
        loginTypeAdapter = new LoginMethodAdapter(loginTypes, canShowVisitorBtn);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        protocolTextView = view.findViewById(R.id.tv_content_protocol); // 初始化协议
        agreeCheckBox = view.findViewById(R.id.cb_agree_protocol);
        // Each real change of checked state is persisted as "true" or "false", which
        // readAgreeProtocolCache reads back; a setChecked with an unchanged value does not reach
        // this listener.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalConfigStore.put("Login", "key_cb_agree_protocol",
                        String.valueOf(isChecked));
                FacebookHelper.handleFacebookDelaySettings(isChecked);
            }
        });
        fastGameButton = view.findViewById(R.id.btn_fast_game);
        backImage = view.findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
        // Back is shown only when the caller asked for it; the RTL swap below changes just the
        // icon, not the click handling.
        if (needShowBackButton) {
            backImage.setVisibility(View.VISIBLE);

            String language = Locale.getDefault().getLanguage();
            // The RTL icon replaces the default one only when the app context and its resources
            // are available; otherwise the layout's icon stays.
            if (LanguageManager2.getInstance().isRtlLanguage(language)) { //从右向左的语言适配
                //替换为从右向左的后退图标
                if (SdkCoreData.getInstance().getAppContext() != null
                        && SdkCoreData.getInstance().getAppContext().getResources() != null) {
                    backImage.setImageDrawable(SdkCoreData.getInstance().getAppContext().getResources()
                            .getDrawable(R.drawable.icon_back_rtl));
                }
            }
        } else {
            backImage.setVisibility(View.GONE);
        }
        logoImage = view.findViewById(R.id.img_logo);
        //展示配置的Logo
        ImageLoader.setNetworkImage(getActivity(), logoImage,
                CloudConfigManager.getInstance().getLogoUrl(), R.drawable.logo);

        closeImage = view.findViewById(R.id.img_close);
        closeImage.setOnClickListener(this);

        // Routes the button to handleFastLogin, the same entry point that observeAcceptPolicy
        // replays after the user accepts.
        fastGameButton.setOnClickListener(v -> handleFastLogin(v));


        // Enlarges the checkbox's tap area through its parent's TouchDelegate, using the bounds it
        // has at this moment.
        expandTouchArea(agreeCheckBox);
        loginRecyclerView = view.findViewById(R.id.rv_login);
        loginRecyclerView.setHasFixedSize(true);
        loginRecyclerView.setAdapter(loginTypeAdapter);
        // Login methods are laid out in one horizontal row, in the order produced by getData.
        loginRecyclerView
                .setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        ISecureService iSecureService = ServiceManager.get().getService(ISecureService.class);
        boolean canShowVisitorBtn = iSecureService.canShowVisitor();
        // Hides the fast-game button and pads the list when visitor login is not allowed.
        updateVisitorLayout(canShowVisitorBtn);
        // Sets the plain protocol text now; the link spans are added after the first layout pass,
        // once the view width is known.
        setupProtocolText();
        observeAcceptPolicy();

        //游客登录
        loginAccountRepository = new LoginRepositoryImpl();
        // This LoginViewModel is scoped to the fragment and drives visitor login, while results
        // are published through the separate activity-scoped LoginViewModel.
        loginViewModelFactory = new LoginViewModelFactory(loginAccountRepository);
        loginViewModel = ViewModelProviders.of(this, loginViewModelFactory).get(LoginViewModel.class);

        // Every visitor login started by startVisitorLogin, including the one from the bind-tips
        // dialog, reports back here.
        loginViewModel.visitorLoginInfo().observe(this, resource -> {
            visitorLoginResult(resource);
        });


        //快速登录的时候加载历史账号
        switchAccountViewModelFactory = new SwitchAccountViewModelFactory(new AccountRepositoryImpl());
        // History accounts must be loaded before a bound visitor is handled, so
        // handleAccountSwitch can look for a matching account to switch to.
        switchAccountViewModel = ViewModelProviders.of(this, switchAccountViewModelFactory)
                .get(SwitchAccountViewModel.class);

        // The observer is attached before startQueryHistoryData so the query result is not missed.
        switchAccountViewModel.queryHistoryAccounts().observe(this, userInfoDataResource -> {
            onHistoryAccountsLoaded(userInfoDataResource);
        });
        switchAccountViewModel.startQueryHistoryData();

        // 处理二次登录的结果
        switchAccountViewModel.secondLoginResult().observe(this, resource -> {
            handleAutoLoginResult(resource);
        });
        // 快速登录打开登录页的事件上报
        LoginEventReporter.sendLoginShow(0, "home");
        // Sets the login type "home" that every later report in this fragment reads back through
        // GameSdkConfig.getLoginType.
        GameSdkConfig.setLoginType("home");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the agreement state each time the fragment resumes, for example on return from
        // the protocol page; if this changes the state, the checkbox listener writes it back to
        // the cache.
        agreeCheckBox.setChecked(readAgreeProtocolCache());
    }

    /**
     * 游客登录的观察结果
     */
    private void visitorLoginResult(Resource<UserInfoResponse> resource) {
        // Start and end times are both taken inside this method, so the reported duration covers
        // only this handler's own work before the success report, not the network call.
        long monitorStartTime = System.currentTimeMillis();

        // Skips results that arrive after the fragment lost its context or activity, or that carry
        // no resource.
        if (getContext() == null || getActivity() == null || resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                UserInfoResponse userInfoResponse = resource.data;
                // A SUCCESS status with a missing body or a non-success body is treated as a login
                // failure and goes to the else branch.
                if (userInfoResponse != null && userInfoResponse.isSuccess()) {
                    long monitorEndTime  = System.currentTimeMillis();
                    if (getActivity() == null) {
                        return;
                    }
                    LoginEventReporter.sendLoginRes(
                            null,
                            null,
                            LoginPlatformUtils.getPlatformNameByUserType(1),
                            "normal");

                    // The host activity observes its own LoginViewModel, so the successful
                    // response is set there rather than on the fragment-scoped instance.
                    ViewModelProviders.of(getActivity()).get(LoginViewModel.class)
                            .getLoginLiveData().setValue(resource.data);
                    UserInfoData userInfoData = userInfoResponse.data;
                    if (userInfoData != null) {
                        // Copies the bind status into the global login config only when the
                        // response carries user data.
                        GlobalLoginState.loginConfig.multiBindStatus = userInfoData.multiBindStatus;
                    }
                    loginAccountRepository.saveLoginAccount(userInfoData);
                    ClientUuidStore.setLastLoginVisitorClientUUID(userInfoData);
                    //记录login的状态
                    LoginFlagStore.putBoolean("is_auto_login",true,
                            SdkCoreData.getInstance().getAppContext());

                    // The monitor gets -1 as the user id when the response has no user data.
                    LoginMonitor.visitorLoginSuccessMonitor(userInfoData != null ? userInfoData.userId : -1L, monitorEndTime - monitorStartTime);

                } else {
                    // A business failure with a body: report its code and message, clear the
                    // auto-login flag, then let handleVisitorLoginFailure decide between the
                    // bound-account path (-1007) and publishing the error.
                    UserInfoResponse userInfoResponse1 = resource.data;
                    if (userInfoResponse1 != null) {
                        LoginEventReporter.sendLoginRes(
                                String.valueOf(userInfoResponse1.code),
                                userInfoResponse1.message,
                                LoginPlatformUtils.getPlatformNameByUserType(1),
                                "normal");
                        LoginEventReporter.sendLoginFail(
                                LoginPlatformUtils.getPlatformNameByUserType(1),
                                userInfoResponse1.code,
                                userInfoResponse1.message,
                                null,
                                resource.logId,
                                GameSdkConfig.getLoginType()
                        );
                        LoginFlagStore.putBoolean("is_auto_login",false,
                                SdkCoreData.getInstance().getAppContext());
                        handleVisitorLoginFailure(userInfoResponse1);
                    } else {
                        LoginEventReporter.sendLoginRes(
                                String.valueOf(-1),
                                resource.message,
                                LoginPlatformUtils.getPlatformNameByUserType(1),
                                "normal");
                        LoginEventReporter.sendLoginFail(
                                LoginPlatformUtils.getPlatformNameByUserType(1),
                                -1,
                                resource.message,
                                null,
                                resource.logId,
                                GameSdkConfig.getLoginType()
                        );
                    }
                }
                break;
            // Transport error: dismiss the loading dialog, show the network toast, clear the flag,
            // and report code -3000.
            case ERROR:
                if (getActivity() != null && getActivity() instanceof LoadingDisplay) {
                    ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                }
                NetworkErrorUtil.showNetworkErrorToast();
                LoginFlagStore.putBoolean("is_auto_login",false,
                        SdkCoreData.getInstance().getAppContext());

                // The detail JSON uses the body's own code when a body exists; for example, a body
                // with code 5 reports -3000 outwardly but 5 in the detail.
                if (resource.data != null) {
                    LoginEventReporter.sendLoginRes(
                            String.valueOf(-3000), resource.data.message,
                            LoginPlatformUtils.getPlatformNameByUserType(1),
                            "normal");
                    LoginEventReporter.sendLoginFail(LoginPlatformUtils.getPlatformNameByUserType(1),
                            -3000, resource.data.message,
                            LoginEventReporter.buildDetailJsonWithCode(resource.data.code, resource.data.message),
                            resource.logId, GameSdkConfig.getLoginType());

                    LoginMonitor.visitorLoginFailMonitor(-3000, resource.data.message, "login_error");

                } else {
                    LoginEventReporter.sendLoginRes(
                            String.valueOf(-3000), resource.message,
                            LoginPlatformUtils.getPlatformNameByUserType(1),
                            "normal");
                    LoginEventReporter.sendLoginFail(LoginPlatformUtils.getPlatformNameByUserType(1),
                            -3000, resource.message,
                            LoginEventReporter.buildDetailJsonWithCode(-3000, resource.message),
                            resource.logId, GameSdkConfig.getLoginType());

                    LoginMonitor.visitorLoginFailMonitor(-3000, resource.message, "login_error");
                }
                break;

            // Any other status, such as loading, is ignored.
            default:
                break;
        }
    }

    private void observeAcceptPolicy() {
        // The accept-policy LiveData lives on the activity-scoped LoginViewModel, so without an
        // activity nothing is observed and acceptance is never replayed.
        if (getActivity() == null) {
            return;
        }
        ViewModelProviders.of(getActivity()).get(LoginViewModel.class)
                .getAcceptPolicyLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isAccept) {
                // The checkbox follows the value set on the LiveData; its own listener then
                // persists the new state if it changed.
                agreeCheckBox.setChecked(isAccept);
                if (isAccept) {
                    // A pending fast game takes priority; otherwise the login method the adapter
                    // recorded as the clicked item is replayed by its index, with the adapter's
                    // item count.
                    if (pendingProtocolClick) {
                        handleFastLogin(getView());
                    } else if (loginTypeAdapter != null && loginTypeAdapter.isAuthClick()
                            && loginTypeAdapter.getOnClickItem() != -1) {
                        loginTypes.get(loginTypeAdapter.getOnClickItem()).onClickAction(getView(), loginTypeAdapter.getItemCount());
                    }
                }
                // All pending click state is reset whether the user accepted or refused, so a
                // later acceptance cannot replay an old click.
                pendingProtocolClick = false;
                loginTypeAdapter.setAuthClick(false);
                loginTypeAdapter.setOnClickItem(-1);

                FacebookHelper.handleFacebookDelaySettings(isAccept);
            }
        });
    }

    /**
     * 读取本地是否勾选同意协议的缓存
     */
    private boolean readAgreeProtocolCache() {
        // The string "null" is the default, meaning the box was never toggled; in that case the
        // cloud config's default check state is used.
        String acceptPolicy = LocalConfigStore.get("Login",
                "key_cb_agree_protocol", "null");
        if ("null".equals(acceptPolicy)) {
            return CloudConfigManager.getInstance().isProtocolChecked();
        } else {
            // Boolean.valueOf returns true only for "true", ignoring case, so any other stored
            // text counts as unchecked.
            return Boolean.valueOf(acceptPolicy);
        }
    }

    /**
     * Sent under AccountBindKeys.SEND_EVENT_AGREEMENT: 1 when the box was checked at the time of
     * the tap, 2 otherwise.
     */
    private int agreeProtocolFlag = 1;

    private int disagreeProtocolFlag = 2;


    /**
     * 快速游戏按钮的点击事件，这里注意判断时候同意了相关协议
     */
    private void handleFastLogin(View v) {
        // Agreement is required before any visitor request; the loading dialog shown here is
        // dismissed later by handleVisitorStatus or its callbacks.
        if (agreeCheckBox.isChecked()) {
            if (getActivity() != null && getActivity() instanceof LoadingDisplay) {
                ((LoadingDisplay) getActivity()).showLoading();
            }
            LoginEventReporter.sendLoginClick(1, false);
            //查询游客账号的绑定状态
            LiveData<Resource<VisitorStatusResponse>> resourceLiveData = loginViewModel.getVisitorStatus();
            if (resourceLiveData != null) {
                resourceLiveData.observe(this, resource -> {
                    handleVisitorStatus(resource);
                });
            }
        } else {
            // Marks the tap as pending so observeAcceptPolicy can resume fast game after
            // acceptance, then opens the protocol page with both documents and the disagree flag.
            pendingProtocolClick = true;
            //跳转协议页：展示2种协议
            ArrayList<ProtocolInfo> protocolInfoList = new ArrayList<>();
            ProtocolInfo userProtocolInfo = new ProtocolInfo();
            // Quote characters are stripped from the link texts before they are used as page
            // titles.
            userProtocolInfo.title = userAgreementText.replace("\"", "");
            userProtocolInfo.protocolUrl = CloudConfigManager.getInstance().getProtocolUrl();

            ProtocolInfo policyInfo = new ProtocolInfo();
            policyInfo.title = privacyPolicyText.replace("\"", "");
            policyInfo.protocolUrl = CloudConfigManager.getInstance().getPolicyUrl();
            protocolInfoList.add(userProtocolInfo);
            protocolInfoList.add(policyInfo);
            navigateToProtocol(v, protocolInfoList, disagreeProtocolFlag);
        }
    }

    /**
     * 扩大View的点击范围
     */
    private static void expandTouchArea(final View view) {
        // Works in raw pixels, not dp: a hit rect of (10, 20, 60, 70) becomes (-90, -30, 160,
        // 120), 50 more above and below and 100 more to each side.
        final Rect bounds = new Rect();
        view.getHitRect(bounds);
        bounds.top -= 50;
        bounds.bottom += 50;
        bounds.left -= 100;
        bounds.right += 100;
        final TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        // A parent holds a single TouchDelegate, so this replaces any delegate it had; nothing is
        // set when the parent is not a View.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /**
     * 根据配置做登录方式的排序处理。列表最多展示4个，超过4个时展示前3个，其余收起到"更多"
     */
    private List<LoginPlatform> getData() {
        List<LoginPlatform> types;
        // With a configured sort list: up to four names are shown as they are; five or more keep
        // the first three and add More, so seven names give three entries plus More.
        if (GlobalLoginState.loginConfig.sort != null && GlobalLoginState.loginConfig.sort.size() > 0) {
            List<String> sorts = GlobalLoginState.loginConfig.sort;
            if (sorts.size() <= 4) {
                return LoginPlatformUtils.getLoginTypes(sorts);
            }
            types = LoginPlatformUtils.getLoginTypes(sorts.subList(0, 3));
            types.add(LoginPlatform.More);
        } else {
            // A null or empty sort list is passed to getLoginTypes unchanged.
            types = LoginPlatformUtils.getLoginTypes(GlobalLoginState.loginConfig.sort);
        }
        return types;
    }


    /**
     * 设置协议内容文本
     */
    private void setupProtocolText() {

        // Plain text goes in first so the view can be laid out and report its width and line count
        // before the spans are built.
        protocolTextView.setText(fullProtocolText);
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from being shaded.
        protocolTextView.setHighlightColor(SdkCoreData.getInstance()
                .getAppContext().getResources().getColor(android.R.color.transparent));

        protocolTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed at once so the rewrapping runs only on the first layout pass.
                protocolTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String source = fullProtocolText;
                StringBuilder target = new StringBuilder();

                Paint paint = protocolTextView.getPaint();
                // Width available for text, excluding horizontal padding; each manual line is
                // measured against it.
                float targetWidth = protocolTextView.getWidth() - protocolTextView.getPaddingLeft() - protocolTextView.getPaddingRight();

                int start = 0;
                // Link ranges are found in the source text and then shifted as characters are
                // dropped or newlines inserted, so they still cover the same words in the
                // rewrapped text.
                int userAgreementStart = fullProtocolText.indexOf(userAgreementText);
                int userAgreementEnd = fullProtocolText.indexOf(userAgreementText) + userAgreementText.length();
                int policyStart = fullProtocolText.indexOf(privacyPolicyText);
                int policyEnd = fullProtocolText.indexOf(privacyPolicyText) + privacyPolicyText.length();

                // Only text that already wraps is rebuilt; the loop breaks lines itself by
                // measuring characters, so breaks can fall inside words rather than where the
                // TextView would put them.
                if (protocolTextView.getLineCount() > 1) {
                    for (int i = 0; i < source.length(); i++) {
                        char c = source.charAt(i);

                        // A space at the start of a line is dropped, so every link index past it
                        // moves left by one; for example, a dropped space at 20 turns a link start
                        // of 30 into 29.
                        if (start == i && c == ' ') { // 换行时跳过空格
                            start++;
                            if (i < userAgreementStart) {
                                userAgreementStart--;
                            }
                            if (i < userAgreementEnd) {
                                userAgreementEnd--;
                            }
                            if (i < policyStart) {
                                policyStart--;
                            }
                            if (i < policyEnd) {
                                policyEnd--;
                            }
                            continue;
                        }

                        // Measures the current line from its first character through character i.
                        String subString = String.valueOf(source.substring(start, i + 1));

                        float paintWidth = paint.measureText(subString);

                        // A character is kept when the line still fits, and the first character of
                        // a line is always kept, so a glyph wider than the whole line cannot loop
                        // forever.
                        if (paintWidth <= targetWidth || start == i) {
                            target.append(c);
                        } else {
                            // A newline is inserted before character i, so each link index at or
                            // after i moves right by one; a break at i = 25 turns a link start of
                            // 25 into 26, keeping the link on its first word.
                            target.append("\n");
                            // 第 i-1 个字符之后都要加一个换行符
                            if (i - 1 < userAgreementStart) {
                                userAgreementStart++;
                            }
                            if (i - 1 < userAgreementEnd) {
                                userAgreementEnd++;
                            }
                            if (i - 1 < policyStart) {
                                policyStart++;
                            }
                            if (i - 1 < policyEnd) {
                                policyEnd++;
                            }
                            // With start now equal to i, a space that caused the break is dropped
                            // by the first branch on the next pass.
                            start = i;
                            // Steps back so that c is measured again as the first character of the
                            // new line, where it is kept even when wider than targetWidth.
                            i--;

                        }
                    }

                } else {  // 单行时直接展示
                    // A single line keeps the source text, and the indexOf positions are used
                    // unchanged.
                    target.append(fullProtocolText);
                }

                // Spans are set on the rebuilt text, so the link indices must match target rather
                // than fullProtocolText.
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(target);
                ProtocolInfo userProtocolInfo = new ProtocolInfo();
                userProtocolInfo.title = userAgreementText.replace("\"", "");
                userProtocolInfo.protocolUrl = CloudConfigManager.getInstance().getProtocolUrl();
                ArrayList protocolInfoList = new ArrayList();
                protocolInfoList.add(userProtocolInfo);

                // Each link covers its text from start to end (exclusive) in the rebuilt text and
                // opens the protocol page with only its own document.
                spannable.setSpan(new LinkClickableSpan(v -> openUserAgreement(protocolInfoList, v),
                        getResources().getColor(R.color.gsdk_account_color_999)
                ), userAgreementStart, userAgreementEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


                ProtocolInfo policeInfo = new ProtocolInfo();
                policeInfo.title = privacyPolicyText.replace("\"", "");
                policeInfo.protocolUrl = CloudConfigManager.getInstance().getPolicyUrl();
                ArrayList protocolPolicyList = new ArrayList();
                protocolPolicyList.add(policeInfo);

                spannable.setSpan(new LinkClickableSpan(v -> openPrivacyPolicy(protocolPolicyList, v),
                        getResources().getColor(R.color.gsdk_account_color_999)),
                        policyStart, policyEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // Replaces the plain text with the wrapped, linked version.
                protocolTextView.setText(spannable);
            }

            // Unlike fast game, opening from a link leaves pendingProtocolClick unset, so
            // accepting there replays only a recorded adapter click, if any.
            private void openUserAgreement(ArrayList protocolInfoList, View v) {
                // The flag reflects the checkbox at tap time: agreeProtocolFlag if checked,
                // disagreeProtocolFlag otherwise.
                navigateToProtocol(v, protocolInfoList,
                        agreeCheckBox.isChecked() ? agreeProtocolFlag : disagreeProtocolFlag);
            }

            private void openPrivacyPolicy(ArrayList protocolPolicyList, View v) {
                navigateToProtocol(v, protocolPolicyList,
                        agreeCheckBox.isChecked() ? agreeProtocolFlag : disagreeProtocolFlag);
            }
        });
    }

    private void navigateToProtocol(View v, ArrayList<ProtocolInfo> protocolInfoList, int flag) {
        Bundle bundle = new Bundle();
        // The page receives the document list and the agree or disagree flag in this bundle.
        bundle.putSerializable("protocol_info", protocolInfoList);
        bundle.putInt(AccountBindKeys.SEND_EVENT_AGREEMENT, flag);

        // No navigation while the activity is missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        NavController controller = Navigation
                .findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
        if (controller != null) {
            NavDestination currentDes = controller.getCurrentDestination();

            //仅当前页为首页时才跳转
            if (currentDes != null && currentDes.getId() == R.id.main) {
                controller.navigate(R.id.action_login_main_to_protocol, bundle);
            }
        }
    }

    /**
     * 游客登录失败后的处理
     */
    private void handleVisitorLoginFailure(UserInfoResponse userInfoResponse) {
        if (userInfoResponse == null) {
            return;
        }
        // -1007 means the visitor is bound to another account; that path logs in as that account
        // and never publishes this response.
        if (userInfoResponse.code == -1007) {
            // -1007表示游客账号已绑定, 按已绑定的账号登录
            handleAccountSwitch(userInfoResponse);
        } else {
            if (userInfoResponse != null) {
                LoginMonitor.visitorLoginFailMonitor(userInfoResponse.code, userInfoResponse.message,
                        "login_error");
            }
        }
        //其他错误回传给登录结果
        if (userInfoResponse.code != -1007) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ViewModelProviders.of(getActivity())
                        .get(LoginViewModel.class)
                        .getLoginLiveData()
                        .setValue(userInfoResponse);
            }
        }
    }

    /**
     * 游客账户已经绑定账号了，做账号的登录信息更新
     */
    private void handleAccountSwitch(UserInfoResponse userInfoResponse) {
        // A bound response without user data ends here with nothing published and the loading
        // dialog left as it was.
        UserInfoData userInfoData = userInfoResponse.data;
        if (userInfoData == null) {
            return;
        }
        visitorUserInfo = userInfoData;
        // With no history to match against, the user is sent straight to authorize with the bound
        // platform.
        if (historyAccounts == null || historyAccounts.size() <= 0) { //没有历史账号
            authorizeAccount(userInfoData);
            if (userInfoResponse != null) {
                LoginMonitor.visitorLoginFailMonitor(userInfoResponse.code, userInfoResponse.message,
                        "auth_login");
            }
            return;
        }
        // The first history entry with the same userId is used; the switch request goes by its
        // ttUserId and its result arrives in onSwitchAccountResult.
        for (Object object : historyAccounts) {
            if (object != null && object instanceof UserInfoData) {
                UserInfoData historyUserInfo = (UserInfoData) object;
                if (historyUserInfo.userId == userInfoData.userId) {
                    switchTargetUserInfo = historyUserInfo;
                    GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(switchTargetUserInfo.userType));
                    LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(),
                            0, "",
                            false,
                            "",
                            GameSdkConfig.getLoginType());
                    //历史账号中有和当前访客绑定的账号所以进行账号切换即可
                    SwitchAccountRequester.startSwithAccount(historyUserInfo.ttUserId,
                            resource -> onSwitchAccountResult(resource));
                    if (userInfoResponse != null) {
                        LoginMonitor.visitorLoginFailMonitor(userInfoResponse.code, userInfoResponse.message,
                                "switch_login");
                    }
                    return;
                }
            }
        }
        // History exists but holds no account with this userId, so authorization is used as well.
        authorizeAccount(userInfoData);
        if (userInfoResponse != null) {
            LoginMonitor.visitorLoginFailMonitor(userInfoResponse.code, userInfoResponse.message,
                    "auth_login");
        }
    }

    private void onHistoryAccountsLoaded(Resource<List<UserInfoData>> resource) {
        if (resource == null) {
            return;
        }
        // An empty or missing list keeps the previous history, so a later empty result never
        // clears accounts loaded earlier.
        if (resource.data != null && !resource.data.isEmpty()) {
            historyAccounts.clear();
            historyAccounts.addAll(resource.data);
        }
    }


    private void onSwitchAccountResult(Resource<TTSwitchAccountResponse> resource) {
        // Relies on switchTargetUserInfo, which handleAccountSwitch sets before starting the
        // switch.
        LoginResultManager.getInstance().switchAccountResult(getActivity(), resource, switchAccountViewModel, switchTargetUserInfo);
    }

    private void handleAutoLoginResult(Resource<UserInfoResponse> resource) {
        // Passes the bound account's user type, taken from visitorUserInfo, which only
        // handleAccountSwitch sets.
        LoginResultManager.getInstance().autoLoginResult(this,resource,
                historyAccounts, visitorUserInfo.userType, "normal");
    }

    private void authorizeAccount(UserInfoData userInfoData) {
        // Reports the login attempt under the bound account's platform name before authorization
        // starts.
        LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType(userInfoData.userType),
                0, "", false,
                "",
                GameSdkConfig.getLoginType()
        );
        // The context is cast to Activity here and to LoginActivity in both callbacks, so the
        // fragment must be hosted by LoginActivity.
        AuthorizeServiceProvider.provideAuthorizeService()
                .authorize(
                        (Activity) getContext(),
                        LoginPlatformUtils.getPlatformByUserType(userInfoData.userType),
                        new LoginPlatform.AuthorizeListener() {
                            @Override
                            public void onSuccess(UserInfoResponse userInfoResponse) {
                                //回填登录数据
                                if (getContext() == null) {
                                    // Results that arrive after the fragment has detached are
                                    // dropped.
                                    return;
                                }
                                ViewModelProviders.of((LoginActivity) getContext())
                                        .get(LoginViewModel.class)
                                        .getLoginLiveData()
                                        .setValue(userInfoResponse);
                                //记录login的状态
                                LoginFlagStore.putBoolean("is_auto_login",true,
                                        SdkCoreData.getInstance().getAppContext());
                            }

                            @Override
                            public void onFailed(int logicErrorCode, String errorMsg, String logId) {
                                if (getContext() == null) {
                                    return;
                                }
                                // Failures are turned into a response carrying only the code and
                                // message, with no user data, so the host handles them like any
                                // other failed login.
                                UserInfoResponse userInfoResponse = new UserInfoResponse();
                                userInfoResponse.code = logicErrorCode;
                                userInfoResponse.message = errorMsg;
                                //回填登录数据
                                ViewModelProviders.of((LoginActivity) getContext())
                                        .get(LoginViewModel.class)
                                        .getLoginLiveData()
                                        .setValue(userInfoResponse);
                                LoginFlagStore.putBoolean("is_auto_login",false,
                                        SdkCoreData.getInstance().getAppContext());
                            }
                        },
                        "normal");
    }


    /**
     * 关闭按钮和返回按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        //返回
        if (v.getId() == R.id.img_back) {
            // A failed navigateUp is printed and swallowed; the back report is sent either way.
            try {
                Navigation.findNavController(v).navigateUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoginEventReporter.sendLoginShowClose("back",
                    "home");
            return;
        }
        //关闭
        if (v.getId() == R.id.img_close) {
            // Close finishes the whole activity rather than popping one screen, then reports
            // "quit".
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
            LoginEventReporter.sendLoginShowClose("quit",
                    "home");
            return;
        }
    }

    private String getLocalizedString(int id) {
        // Returns the same text as getString, copied through a StringBuffer.
        return new StringBuffer().append(getString(id)).toString();
    }

    /**
     * 更新游客登陆样式
     *
     * @param showVisitorButton 是否展示游客登录
     */
    private void updateVisitorLayout(boolean showVisitorButton) {
        // Hiding visitor login adds 30 dp of top padding to the list; when shown, nothing is
        // changed from the layout.
        if (!showVisitorButton) {
            loginRecyclerView.setPadding(0, DensityUtils.dip2px(SdkCoreData.getInstance().getAppContext(), 30.0F), 0, 0);
            fastGameButton.setVisibility(View.GONE);
        }
    }

    /**
     * 处理游客账号的绑定状态：已绑定时按绑定的账号登录，未绑定时让用户选择继续快速游戏还是绑定账号
     */
    private void handleVisitorStatus(Resource<VisitorStatusResponse> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case SUCCESS:
                VisitorStatusResponse visitorStatusResponse = resource.data;
                // Success needs both a SUCCESS status and body code 0; a null body or any other
                // code goes to the error branch below.
                if (visitorStatusResponse != null
                        && visitorStatusResponse.code == 0) {
                    VisitorStatusInfo info = visitorStatusResponse.data;
                    if (info != null) {
                        // A bound visitor is turned into a -1007 response and sent down the same
                        // path as a failed visitor login, which switches or authorizes.
                        if (info.bindStatus) {
                            //已绑定，按绑定的账号进行登录
                            LoginFlagStore.putBoolean("is_auto_login",false,
                                    SdkCoreData.getInstance().getAppContext());
                            UserInfoResponse userInfoResponse = new UserInfoResponse();
                            userInfoResponse.code = -1007;
                            userInfoResponse.message = visitorStatusResponse.message;
                            UserInfoData userInfo = new UserInfoData();
                            // bindUserId must be a decimal number, since Long.parseLong throws for
                            // null or non-numeric text.
                            userInfo.userId = Long.parseLong(info.bindUserId);
                            userInfo.userType = info.bindType;
                            userInfoResponse.data = userInfo;
                            handleVisitorLoginFailure(userInfoResponse);
                        } else {
                            if (getActivity() != null
                                    && !getActivity().isFinishing() &&
                                    getActivity() instanceof LoadingDisplay) {
                                ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                            }
                            GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(1));
                            LoginEventReporter.sendLogin(GameSdkConfig.getLoginWay(),
                                    0, "",
                                    false,
                                    "",
                                    GameSdkConfig.getLoginType());
                            //没有绑定，快速游戏，让用户选择确认
                            //显示提示框
                            TipsBindAccountDialog.BindAccountListener listener = new TipsBindAccountDialog.BindAccountListener() {
                                @Override
                                public void onBind() {
                                    Context appContext = SdkCoreData.getInstance().getAppContext();
                                    String msg = appContext.getString(R.string.gsdk_account_visitor_login_cancel);
                                    LoginEventReporter.sendGuestContinue(0);
                                    LoginEventReporter.sendLoginFail(LoginPlatformUtils.getPlatformNameByUserType(1),
                                            -100001, msg,
                                            LoginEventReporter.buildDetailJsonWithCode(-2,
                                                    msg),
                                            null,GameSdkConfig.getLoginType());
                                    if (getActivity() != null && getActivity() instanceof LoadingDisplay) {
                                        ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                                    }
                                }

                                @Override
                                public void onEnter() {
                                    LoginEventReporter.sendGuestContinue(1);
                                    GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(1));
                                    if (getActivity() != null && !getActivity().isFinishing() &&
                                            getActivity() instanceof LoadingDisplay) {
                                        ((LoadingDisplay) getActivity()).showLoading();
                                    }
                                    if (loginViewModel != null) {
                                        loginViewModel.startVisitorLogin(false);
                                    }
                                }
                            };
                            TipsBindAccountDialog.create(getActivity(), listener)
                                    .show();
                        }
                    }
                } else {
                    if (getActivity() != null && getActivity() instanceof LoadingDisplay) {
                        ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                    }
                    //需要弹出吐丝，然后错误提示信息
                    LoginFlagStore.putBoolean("is_auto_login",false,
                            SdkCoreData.getInstance().getAppContext());
                    // The server message is shown only when non-empty, while the monitor gets the
                    // code and message whenever a body exists.
                    if (visitorStatusResponse != null) {
                        if (!TextUtils.isEmpty(visitorStatusResponse.message)) {
                            ToastUtils.showToast(
                                    SdkCoreData.getInstance().getAppContext(),
                                    visitorStatusResponse.message
                            );
                        }
                    }
                    if (visitorStatusResponse != null) {
                        LoginMonitor.visitorLoginFailMonitor(visitorStatusResponse.code, visitorStatusResponse.message, "");
                    }
                }
                break;

            case ERROR:
                if (getActivity() != null && getActivity() instanceof LoadingDisplay) {
                    ((LoadingDisplay) getActivity()).dismissLoadingDialog();
                }
                // An expired or not-yet-valid certificate message gets its own toast instead of
                // the generic network one.
                if (resource != null && CertErrorChecker
                        .isCertDateInvalid(resource.message)) {
                    ToastUtils.showToast(
                            SdkCoreData.getInstance().getAppContext(),
                            SdkCoreData.getInstance().getAppContext()
                                    .getResources().getString(R.string.gsdk_account_cert_date_invalid)
                    );
                } else {
                    NetworkErrorUtil.showNetworkErrorToast();
                }
                LoginFlagStore.putBoolean("is_auto_login",false,
                        SdkCoreData.getInstance().getAppContext());
                LoginMonitor.visitorLoginFailMonitor(-3000, resource.message, "login_error");
                break;

            default:
                break;
        }
    }

    private void sortLoginTypes() {
        // Moves names from the cloud login list to the front of the sort list, in cloud order,
        // keeping the rest in their relative order after them.
        List<Integer> loginTypes = CloudConfigManager.getInstance().getLoginList();
        List<String> loginSorts = new ArrayList<>();
        List<String> sorts = GlobalLoginState.loginConfig.sort;

        // Only cloud types whose platform name is already in the sort list are used, so the cloud
        // list cannot add new methods.
        if (loginTypes != null && sorts != null && sorts.size() > 0) {
            for (Integer type : loginTypes) {
                if (sorts.contains(LoginPlatformUtils.getPlatformNameByUserType(type))) {
                   loginSorts.add(LoginPlatformUtils.getPlatformNameByUserType(type));
                }
            }
        }

        if (sorts != null && !sorts.isEmpty()) {
            for (int i = 0; i < loginSorts.size(); i++) {
                String sortType = loginSorts.get(i);
                if (sorts.contains(sortType)) {
                    // Sort ["N1", "X", "N2"] with cloud order N2, N1: moving N2 to 0 gives ["N2",
                    // "N1", "X"], and moving N1 to 1 leaves it so.
                    sorts.add(i, sorts.remove(sorts.indexOf(sortType)));
                }
            }
            // The list is reordered in place, so this assignment puts back the same object that
            // getData reads next.
            GlobalLoginState.loginConfig.sort = sorts;
        }
    }
}
