/*
 * Account service that mostly launches login, account-management and activation-code screens, then
 * relays their outcomes to the caller. Each screen-driven entry point stores the caller's callback
 * in a field and starts an activity. Results come back later as EventBus events:
 * onEvent(LoginStatusEvent) first tells every weakly held login listener, then routes the result
 * by event type to the matching stored callback and usually clears it. init has to run first,
 * because it registers this object with EventBus, installs the request-parameter hook, copies the
 * game's config into GlobalLoginState, and in the main process starts the account SDK, a one-time
 * flag sync and token refresh. Operations without a screen hand off to a new VisitorAccountService
 * or to static managers, and keep no state here.
 */
package com.bytedance.ttgame.sdk.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.IAccountPelneFenCallback;
import com.bytedance.ttgame.sdk.module.account.api.IPelneFenCallback;
import com.bytedance.ttgame.sdk.module.account.api.ILoginStatusListener;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.ActivationCodeActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import app.main.LoginFlagStore;
import app.main.RequestParams;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import app.main.ProcessUtil;
import app.toutiao.AccountSdk;
import app.toutiao.TokenRefreshConfig;
import app.toutiao.TokenRefreshManager;
import app.toutiao.BdAccount;
import pelnefen.toutiao.BdAccountFactory;
import pelnefen.toutiao.GlobalLoginState;
import pelnefen.toutiao.LoginResultManager;
import app.toutiao.VisitorAccountService;
import pelnefen.toutiao.AccountEnvironment;
import pelnefen.toutiao.PelneFenNoUIManager;
import pelnefen.toutiao.PelneFenWithUIManager;
import pelnefen.toutiao.FriendChainPermissionChecker;
import pelnefen.toutiao.AutoLoginManager;
import pelnefen.toutiao.ClientUuidStore;
import pelnefen.toutiao.FacebookHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Keep
public class TTAccountService implements ITTAccountService {
    /**
     * Pending callbacks, one per screen flow. Each field holds only the latest caller, so opening
     * the same flow again before the first one finishes replaces the earlier callback, and that
     * earlier callback is never answered.
     */
    ICallback<TTUserInfoResult> openPanelCallback;
    ICallback<TTUserInfoResult> openBindCallback;
    ICallback<TTUserInfoResult> openSwitchCallback;
    ICallback<TTUserInfoResult> openPanelWithOutUICallback;
    private ICallback<TTUserInfoResult> authBindWithUICallback;
    private ICallback<TTUserInfoResult> unBindWithUICallback;
    private ICallback<TTUserInfoResult> forceRebindWithUICallback;
    private ICallback<TTUserInfoResult> connectCallback;
    /**
     * Listeners are held weakly, so registering does not keep them alive. Entries are never
     * removed; references that have been cleared stay in the list and notifyLogined skips them.
     */
    private List<WeakReference<ILoginStatusListener>> mLoginListenersRef = new ArrayList<>();
    /**
     * onEvent(SdkUserInfo) never clears this field, so once it is set it also receives every later
     * SdkUserInfo event.
     */
    private ICallback<SdkUserInfo> openActivateCodePanelCallback;

    @Override
    public void init(TTAccountConfig ttInitGameConfig) {
        // EventBus refuses to register the same subscriber twice, so repeated init calls are
        // guarded here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The account's requests carry the SDK's common parameters (client_uuid, login way, ...).
        NetworkParams.setApiProcessHook((url, isApi) -> RequestParams.appendCommonParams(url, false, null));
        // A null config leaves whatever GlobalLoginState already holds.
        if (ttInitGameConfig != null) {
            GlobalLoginState.loginConfig.sGoogleAppId = ttInitGameConfig.getGoogleAppId();
            GlobalLoginState.loginConfig.sGoogleWebAppId = ttInitGameConfig.getGoogleWebAppId();
            GlobalLoginState.loginConfig.sLineChannelId = ttInitGameConfig.getLineChannelId();
            GlobalLoginState.loginConfig.facebookPlatFormId = ttInitGameConfig.getFacebookPlatFormId();
            GlobalLoginState.loginConfig.linePlatFormId = ttInitGameConfig.getLinePlatFormId();
            GlobalLoginState.loginConfig.googlePlatFormId = ttInitGameConfig.getGooglePlatFormId();
            GlobalLoginState.loginConfig.twitterPlatFormId = ttInitGameConfig.getTwitterPlatFormId();
            GlobalLoginState.loginConfig.sTwitterKey = ttInitGameConfig.getTwitterKey();
            GlobalLoginState.loginConfig.sTwitterSecret = ttInitGameConfig.getTwitterSecret();
            GlobalLoginState.loginConfig.sort = ttInitGameConfig.getSort();
            GlobalLoginState.loginConfig.kakaoTalkPlatFormId = ttInitGameConfig.getKakaoPlatFormId();
            GlobalLoginState.loginConfig.vkPlatFormId = ttInitGameConfig.getVkPlatFormId();
            GlobalLoginState.loginConfig.facebook_friend_permission = ttInitGameConfig.isFacebook_friend_permission();
        }

        // Other processes still get the EventBus registration and the request hook, but no account
        // SDK, account sync or token refresh.
        if (ProcessUtil.isInMainProcess(SdkCoreData.getInstance().getAppContext())) {
            AccountSdk.init(new AccountEnvironment(SdkCoreData.getInstance().getAppContext()));
            // The sync reads persisted login flags, so it runs after the account SDK is
            // initialised; its own stored flag limits it to one run per install.
            syncAccountInfoToPassport(); //账号模块首次初始化时进行帐号同步
            List<String> hostList = new ArrayList<String>();
            hostList.add(ChannelConstants.getTokenHosts());
            // The refresh interval is 10 * 60 * 1000 = 600000 ms, which is ten minutes.
            TokenRefreshConfig tokenConfig = new TokenRefreshConfig()
                    .setUpdateInterval(10 * 60 * 1000L)
                    .setTokenSign(true) // Set whether to enable token sign.
                    .addHostList(hostList);
            TokenRefreshManager.initialize(SdkCoreData.getInstance().getAppContext(), tokenConfig);
            ClientUuidStore.compatOldVersionVisitor();
        }
    }

    @Override
    public void openLoginPanel(Context context, ICallback<TTUserInfoResult> callback) {
        // The stored callback is answered only when a LoginStatusEvent of type 1 arrives.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        openPanelCallback = callback;
    }

    @Override
    public boolean isLogin() {
        TTUserInfo userInfo = LoginResultManager.getInstance().getTTUserInfo();
        // A result with user id 0 counts as not logged in, the same as having no result at all.
        return userInfo != null && 0 != userInfo.getUserId();
    }

    @Override
    public TTUserInfo getUserInfo() {
        return LoginResultManager.getInstance().getTTUserInfo();
    }

    @Override
    public void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> callback) {
        // The outcome is reported through event type 2.
        openSwitchCallback = callback;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_switch", true);
        context.startActivity(intent);
    }

    @Override
    public void registerLoginCallback(ILoginStatusListener iLoginStatusListener) {
        // Null is ignored, but the same listener is not checked for duplicates; one registered
        // twice is notified twice per event.
        if (iLoginStatusListener == null) return;
        if (mLoginListenersRef == null) mLoginListenersRef = new ArrayList<>();
        mLoginListenersRef.add(new WeakReference<ILoginStatusListener>(iLoginStatusListener));
    }

    @Override
    public void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> callback) {
        // The outcome arrives as event type 3. openUserCenter shares this field, so whichever of
        // the two was called last receives the result.
        openBindCallback = callback;
        Intent intent = new Intent(context, AccountManagementActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void loginWithoutUI(Context context, int loginType, ICallback<TTUserInfoResult> iLoginStatusListener) {
        GameSdkConfig.setLoginType("home");
        // The outcome arrives as event type 6. createVisitor shares the field with this method, so
        // the later call replaces the earlier callback.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_without_ui", true);
        intent.putExtra("without_ui_type", loginType);
        context.startActivity(intent);
        openPanelWithOutUICallback = iLoginStatusListener;
    }

    @Override
    public void createVisitor(Activity activity, ICallback<TTUserInfoResult> callback) {
        GameSdkConfig.setLoginType("home");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("is_without_ui", true);
        // This is the screenless login with type 1, plus the flag that asks for a new visitor
        // account. The result also arrives as event type 6.
        intent.putExtra("without_ui_type", 1);
        intent.putExtra("is_create_visitor", true);
        activity.startActivity(intent);
        openPanelWithOutUICallback = callback;
    }

    @Override
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        // A new VisitorAccountService is made for each call. It is handed the callback directly,
        // so no field here is involved.
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        loginWithoutUIManager.getAccountList(callback);
    }

    @Override
    public void deleteHistoryAccount(UserInfoData userInfoData, ICallback<Boolean> callback) {
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        loginWithoutUIManager.deleteAccount(userInfoData, callback);
    }

    @Override
    public void switchAccountWithoutUI(UserInfoData userInfoData, ICallback<TTUserInfoResult> callback) {
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        loginWithoutUIManager.switchAccount(userInfoData, callback);
    }

    @Override
    public boolean isAutoLogin() {
        // Without an app context this returns false and does not read the stored flag.
        if (SdkCoreData.getInstance().getAppContext() != null) {
            return LoginFlagStore.getBoolean("is_auto_login", SdkCoreData.getInstance().getAppContext(), false);
        }
        return false;
    }

    @Override
    public void autoLoginWithoutUI(ICallback<TTUserInfoResult> callback) {
        GameSdkConfig.setLoginType("auto");
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        // false selects the normal network path; autoLoginWithPoorNetwork passes true instead.
        loginWithoutUIManager.autoLoginWithoutUI(callback, false);
    }

    @Override
    public void autoLoginWithPoorNetwork(ICallback<TTUserInfoResult> callback) {
        GameSdkConfig.setLoginType("auto");
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        // 网络较差登录
        loginWithoutUIManager.autoLoginWithoutUI(callback, true);
    }

    @Override
    public void authBindWithoutUI(Context context, int bindType, ICallback<TTUserInfoResult> callback) {
        // The outcome arrives as event type 7. is_in_bind_process true marks this as a bind;
        // unBindWithoutUI passes false and uses its own type key.
        authBindWithUICallback = callback;
        Intent intent = new Intent(context, AccountManagementActivity.class);
        intent.putExtra("is_without_ui", true);
        intent.putExtra("without_ui_type", bindType);
        intent.putExtra("is_in_bind_process", true);
        context.startActivity(intent);
    }

    @Override
    public void unBindWithoutUI(Context context, int unbindType, ICallback<TTUserInfoResult> callback) {
        // The outcome arrives as event type 10.
        unBindWithUICallback = callback;
        Intent intent = new Intent(context, AccountManagementActivity.class);
        intent.putExtra("is_without_ui", true);
        intent.putExtra("without_ui_unbind_type", unbindType);
        intent.putExtra("is_in_bind_process", false);
        context.startActivity(intent);
    }

    @Override
    public void createSuccessionCode(String successionCode, ICallback<TTSuccessionCodeResult> callback) {
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        loginWithoutUIManager.createSuccessionCode(successionCode, callback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, @Nullable TTSuccessionCodeInfo TTSuccessionCodeInfo, ICallback<TTUserInfoResult> callback) {
        GameSdkConfig.setLoginType("home");
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        // TTSuccessionCodeInfo may be null; it is passed on unchanged along with the true flag.
        loginWithoutUIManager.loginNoUIWithSuccessionCode(activity, TTSuccessionCodeInfo, true, callback);
    }

    @Override
    public void forceRebindWithoutUI(Context context, int status, int forceRebindType, ICallback<TTUserInfoResult> callback) {
        // The outcome arrives as event type 11.
        forceRebindWithUICallback = callback;
        Intent intent = new Intent(context, AccountManagementActivity.class);
        intent.putExtra("is_without_ui", true);
        intent.putExtra("without_ui_force_rebind_type", status);
        intent.putExtra("without_ui_force_rebind", forceRebindType);
        intent.putExtra("is_in_rebind_process", true);
        context.startActivity(intent);
    }

    @Override
    public void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback) {
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        loginWithoutUIManager.querySuccessionCode(callback);
    }

    @Override
    public void changeSuccessionCode(Activity activity, String newSuccessionCode, ICallback<TTSuccessionCodeResult> callback) {
        VisitorAccountService loginWithoutUIManager = new VisitorAccountService();
        loginWithoutUIManager.changeSuccessionCode(activity, newSuccessionCode, callback);
    }

    @Override
    public void lastAccountLogin(ICallback<TTUserInfoResult> callback) {
        AutoLoginManager.getInstance().lasterAccountLogin(callback);
    }

    @Override
    public int openUserCenter(Context context, ICallback<TTUserInfoResult> callback) {
        // the user center is the account management screen; its binds report to the caller as the bind panel's do
        openBindCallback = callback;
        context.startActivity(new Intent(context, AccountManagementActivity.class));
        return 0;
    }

    @Override
    public void realNameVerify(Context context, int status, ICallback<TTUserInfoResult> callback) {

    }

    @Override
    public void connectAccount(Activity activity, int type, ICallback<TTUserInfoResult> callback) {
        // The outcome arrives as event type 8.
        connectCallback = callback;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("is_connect_account", true);
        intent.putExtra("connect_auth_type", type);
        activity.startActivity(intent);
    }

    @Subscribe
    public void onEvent(LoginStatusEvent event) {
        if (event == null) return;
        notifyLogined(event.getUserInfo());

        switch (event.getEventType()) {
            case 1:
                // Returning here is harmless, because nothing follows the switch.
                if (openPanelCallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    openPanelCallback.onSuccess(event.getUserInfo());
                } else {
                    openPanelCallback.onFailed(event.getUserInfo());
                }
                openPanelCallback = null;
                break;
            case 2:
                if (openSwitchCallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    openSwitchCallback.onSuccess(event.getUserInfo());
                } else {
                    openSwitchCallback.onFailed(event.getUserInfo());
                }
                openSwitchCallback = null;
                break;
            case 3:
                if (openBindCallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    openBindCallback.onSuccess(event.getUserInfo());
                } else {
                    openBindCallback.onFailed(event.getUserInfo());
                }
                // While multiBindStatus is true the bind callback is kept, so each later type-3
                // event, such as several binds in one session, reaches the same caller.
                if (!GlobalLoginState.loginConfig.multiBindStatus) {
                    openBindCallback = null;
                }
                break;
            case 6:
                if (openPanelWithOutUICallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    openPanelWithOutUICallback.onSuccess(event.getUserInfo());
                } else {
                    openPanelWithOutUICallback.onFailed(event.getUserInfo());
                }
                openPanelWithOutUICallback = null;
                break;
            case 7:
                if (authBindWithUICallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    authBindWithUICallback.onSuccess(event.getUserInfo());
                } else {
                    authBindWithUICallback.onFailed(event.getUserInfo());
                }
                authBindWithUICallback = null;
                break;
            case 10:
                if (unBindWithUICallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    unBindWithUICallback.onSuccess(event.getUserInfo());
                } else {
                    unBindWithUICallback.onFailed(event.getUserInfo());
                }
                unBindWithUICallback = null;
                break;
            case 11:
                if (forceRebindWithUICallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    forceRebindWithUICallback.onSuccess(event.getUserInfo());
                } else {
                    forceRebindWithUICallback.onFailed(event.getUserInfo());
                }
                forceRebindWithUICallback = null;
                break;
            case 8:
                if (connectCallback == null) return;
                if (event.getUserInfo() != null && event.getUserInfo().data != null && event.getUserInfo().code == 0) {
                    connectCallback.onSuccess(event.getUserInfo());
                } else {
                    connectCallback.onFailed(event.getUserInfo());
                }
                connectCallback = null;
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onEvent(SdkUserInfo event) {
        // Code 0 counts as success and any other code as failure. A null event would throw on
        // getCode.
        if (openActivateCodePanelCallback != null) {
            if (event.getCode() == 0) {
                openActivateCodePanelCallback.onSuccess(event);
            } else {
                openActivateCodePanelCallback.onFailed(event);
            }
        }
    }

    private void notifyLogined(final TTUserInfoResult loginResult) {
        // The list is walked by index, and each listener's exception is caught, so one failing
        // listener does not stop the rest. The first argument to onLogin is always null.
        if (mLoginListenersRef == null || mLoginListenersRef.size() <= 0) {
            return;
        }
        for (int i = 0; i < mLoginListenersRef.size(); i++) {
            WeakReference<ILoginStatusListener> loginStatusListenerWeakReference = mLoginListenersRef.get(i);
            if (loginStatusListenerWeakReference == null) continue;
            ILoginStatusListener iLoginStatusListener = loginStatusListenerWeakReference.get();
            if (iLoginStatusListener != null) {
                try {
                    iLoginStatusListener.onLogin(null, loginResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isFirstLogin() {
        boolean isFirstLogin = false;

        if(SdkCoreData.getInstance().getAppContext() != null){
            isFirstLogin = LoginFlagStore.getBoolean("is_first_login", SdkCoreData.getInstance().getAppContext(), true);
            LoginFlagStore.putBoolean("is_first_login", false, SdkCoreData.getInstance().getAppContext());
        }

        return isFirstLogin;
    }

    private void syncAccountInfoToPassport(){
        // This is a one-time migration. If the stored auto-login flag is set, the BdAccount is
        // marked logged in and saved. The done flag is written whether or not that happened, so
        // the step never runs again.
        boolean hasSycned = LoginFlagStore.getBoolean("has_sync_accountinfo_to_passport", SdkCoreData.getInstance().getAppContext(), false);
        if(!hasSycned){
            // This relies on isAutoLogin, which reads the same LoginFlagStore flag that autoLogin
            // checks use.
            boolean isAutoLogin = isAutoLogin();
            //如果是第一次登陆，而且之前已经登陆态了则表示是自动登陆的用户
            if(isAutoLogin){
                BdAccount iBdAccount = BdAccountFactory.instance(SdkCoreData.getInstance().getAppContext());
                iBdAccount.setLogin(true);
                iBdAccount.saveData();
            }
            LoginFlagStore.putBoolean("has_sync_accountinfo_to_passport", true, SdkCoreData.getInstance().getAppContext());

        }
    }

    @Override
    public boolean queryPelneFenStatus() {
        // The answer comes directly from PelneFenNoUIManager; nothing is cached here.
        return PelneFenNoUIManager.queryPelneFenNoUI();
    }

    @Override
    public void modifyPelneFenStatus(boolean showPelneFen) {
        PelneFenNoUIManager.modifyPelneFenNoUI(showPelneFen);
    }

    @Override
    public void judgePelneFen(IAccountPelneFenCallback iAccountPelneFenCallback) {
        PelneFenNoUIManager.judgePelneFenNoUI(iAccountPelneFenCallback);
    }

    @Override
    public void pelneFen(final Activity activity, final IPelneFenCallback iPelneFenCallback) {
        // The screen flow and its callback are left entirely to PelneFenWithUIManager; no field
        // here records it.
        PelneFenWithUIManager.pelneFenWithUI(activity, iPelneFenCallback);
    }

    @Override
    public void setupFacebookAutoEnabled(boolean disabled) {
        // The disabled argument is passed unchanged to FacebookHelper.
        FacebookHelper.handleFacebookDelaySettings(disabled);
    }

    @Override
    public void openActivationCodePanel(Context context, Map<String, Object> supplement,
                                        ICallback<SdkUserInfo> callback) {
        // Outcomes arrive as SdkUserInfo events, not LoginStatusEvent. This callback stays set
        // after it has been answered.
        openActivateCodePanelCallback = callback;
        Intent intent = new Intent(context, ActivationCodeActivity.class);
        Gson gson = new Gson();
        // The supplement map travels as one JSON string in the params extra. A null map serialises
        // to the string "null".
        String params = gson.toJson(supplement);
        intent.putExtra("params", params);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void hasOpenFriendChainPermission(int platformId, ICallback<ChainPermissionResponse> callback) {
        // The platform id and callback are handed to FriendChainPermissionChecker, which answers
        // the callback; nothing is stored here.
        FriendChainPermissionChecker.hasOpenFriendChainPermission(platformId, callback);
    }

}
