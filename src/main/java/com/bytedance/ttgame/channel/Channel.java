/*
 * Channel connects the SDK's channel calls to an account delegate (AccountManager) and a payment
 * delegate (PayService). In the main process, init sets up the account and pay components from the
 * channel config, creates both delegates, and registers one user-info provider with four helpers.
 * Most account methods then forward to loginDelegate and most payment methods to mPayDelegate.
 * Nothing happens when the delegate is null, which is the case before init, outside the main
 * process, or without channel config. The hasInitOnHome and hasReqeustCloud flags link init and
 * initOnHomeActivity so that refreshCloudData runs once, whichever side gets there first; an init
 * failure clears both flags. initOnHomeActivity also schedules a product fetch, and onRelease
 * cancels it.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.PelneFenResult;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IPelneFenCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.account.AccountConfig;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import app.main.InitManager;
import app.main.InitResultFactory;
import app.main.LocationCommon;
import app.main.LoginFlagStore;
import app.main.CloudConfigManager;
import app.main.PageOpener;
import app.main.RequestParams;
import app.main.SecCommonParams;
import app.main.UserInfo2;
import app.main.WhiteListManager;
import app.main.ProcessUtil;
import pelnefen.toutiao.AccountManager;
import gsdk.toutiao.GoogleSignService;
import pelnefen.toutiao.LoginPlatformUtils;
import app.toutiao.MinorLimitUtils;
import pelnefen.toutiao.PayService;
import app.toutiao.SdkConfig;
import pelnefen.toutiao.ServiceLocator;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.login.LoginApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.ApiCallback;
import app.main.ApiResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Typed on SdkConfig; the inherited config field supplies appConfig for re-init and channelConfig
 * for delegate setup.
 */
public class Channel extends BaseChannel<SdkConfig> {

    /**
     * Null until init runs in the main process with a channel config. The null checks below turn
     * account calls into silent no-ops before then.
     */
    private AccountManager loginDelegate;

    /**
     * Created in init right after the pay component is set up. Used by the payment methods and the
     * queryProducts runnable; released in onRelease.
     */
    private PayService mPayDelegate;

    /**
     * Set by initOnHomeActivity and cleared by an init failure. An init success refreshes cloud
     * data only when this is already true.
     */
    private boolean hasInitOnHome;

    /**
     * Set just before each of the three refreshCloudData calls, so only the first path to arrive
     * triggers the refresh. An init failure resets it so a later successful init can request
     * again.
     */
    private boolean hasReqeustCloud;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs this
     * object; it posts the delayed queryProducts task.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs one of two paths. A repeat call returns the existing device id. A first call runs
     * super.init and then builds the delegates. Both paths report through iCallback so the
     * cloud-refresh flags are updated.
     */
    @Override
    public void init(final Context context, final InitCallback callback, IService... services) {
        // On success, forwards to the caller, then refreshes cloud data if the home activity is
        // already initialized and no request has been made. On failure, forwards and clears both
        // flags.
        final InitCallback iCallback = new InitCallback() {
            @Override
            public void onSuccess(InitResult result) {
                callback.onSuccess(result);
                if (!hasReqeustCloud && hasInitOnHome) {
                    hasReqeustCloud = true;
                    CloudConfigManager.getInstance().refreshCloudData();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
                hasReqeustCloud = false;
                hasInitOnHome = false;
            }
        };
        // Repeat path: super.init and delegate setup are skipped; only the init result is produced
        // again.
        if (sIsInitialized) {
            Timber.tag("gsdk_init").i("gsdk has already been initialized! retry get init result");

            // Outside the main process the repeat call returns without invoking either callback.
            if (!ProcessUtil.isInMainProcess(context)) {
                return;
            }

            // A non-empty device id answers at once. Otherwise InitManager is started again and
            // its result supplies the id.
            if (!TextUtils.isEmpty(getDeviceID(context))) {
                iCallback.onSuccess(InitResultFactory.createInitResult(getDeviceID(context)));
            } else {
                // The untyped callback's payload is cast to SdkEngineCallback. Its did field
                // becomes the init result, and its code and message are used on failure.
                ICallback did = new ICallback() {
                    @Override
                    public void onSuccess(@Nullable Object response) {
                        onSdkSuccess((SdkEngineCallback) response);
                    }

                    @Override
                    public void onFailed(@Nullable Object response) {
                        onSdkFailure((SdkEngineCallback) response);
                    }

                    public void onSdkSuccess(@Nullable SdkEngineCallback response) {
                        if (response != null && iCallback != null && callback != null) {
                            iCallback.onSuccess(InitResultFactory.createInitResult(response.did));
                        }
                    }

                    public void onSdkFailure(@Nullable SdkEngineCallback response) {
                        if (response != null && callback != null) {
                            iCallback.onFailed(response.code, response.message);
                        }
                    }
                };

                // Restarts initialization with the stored appConfig. The result arrives through
                // the did callback above.
                InitManager.Companion.startInit(config.appConfig, did, true);
            }
        } else {
            // First path: the base class receives the wrapper, so any result it reports goes
            // through the flag logic.
            super.init(context, iCallback, services);

            // Runs before delegate setup so the client uuid exists from the start.
            tryAddClientUUid();

            // Without channel config, no component or delegate is set up and the account and
            // payment methods do nothing.
            if (config != null && config.channelConfig != null) {
                if (ProcessUtil.isInMainProcess(context)) {
                    Gson gson = new Gson();
                    // Serializing to JSON and parsing back converts channelConfig, whatever its
                    // runtime type, into SdkConfig. Fields match by JSON name, and Gson ignores
                    // unknown ones.
                    SdkConfig pojo = gson.fromJson(gson.toJson(config.channelConfig), SdkConfig.class);
                    // The account component is configured before AccountManager is created, and
                    // the pay component before PayService, matching the order in which they are
                    // used.
                    accountInit(pojo.getAccount());


                    loginDelegate = new AccountManager();

                    initPay(context, pojo.getPay());

                    mPayDelegate = new PayService();

                    // Looks up the current account user on every call instead of caching it, so
                    // the values follow logins and logouts. Both getters return an empty string
                    // when there is no user.
                    UserInfo2 iUserInfo = new UserInfo2() {
                        @Override
                        public String getUserType() {
                            TTUserInfo userInfo = ServiceManager.get().getService(ITTAccountService.class).getUserInfo();
                            return userInfo == null ? "" : LoginPlatformUtils.getPlatformNameByUserType(userInfo.getUserType());
                        }

                        @Override
                        public String getUserId() {
                            TTUserInfo userInfo = ServiceManager.get().getService(ITTAccountService.class).getUserInfo();
                            return userInfo == null ? "" : String.valueOf(userInfo.getUserId());
                        }
                    };
                    // The same provider instance is shared by the request-signing, webview,
                    // whitelist and request-parameter helpers.
                    SecCommonParams.setUserInfoProvider(iUserInfo);
                    WebViewService.Companion.setSdkUserInfo(iUserInfo);
                    WhiteListManager.INSTANCE.setSdkUserInfo(iUserInfo);
                    RequestParams.setUserInfoProvider(iUserInfo);
                }
                // initWraper comes from the base class. It is marked finished here, and if the
                // base already recorded success, the caller gets an empty InitResult directly
                // along with the same cloud-refresh check.
                if (initWraper != null) {
                    initWraper.initFinished = true;
                    if (initWraper.initSucceeded) {
                        callback.onSuccess(new InitResult());
                        if (!hasReqeustCloud && hasInitOnHome) {
                            hasReqeustCloud = true;
                            CloudConfigManager.getInstance().refreshCloudData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each AccountConfig value into the matching TTAccountConfig builder setter. A new
     * account setting reaches the account service only if a setter is added here.
     */
    private static void accountInit(AccountConfig accountConfig) {
        TTAccountConfig config = new TTAccountConfig.Builder()
                .setGoogleAppId(accountConfig.getGoogleAppId())
                .setGoogleWebAppId(accountConfig.getGoogleWebAppId())
                .setLineChannelId(accountConfig.getLineChannelId())
                .setGooglePlatFormId(accountConfig.getGooglePlatFormId())
                .setFacebookPlatFormId(accountConfig.getFacebookPlatFormId())
                .setKakaoPlatFormId(accountConfig.getKakaoPlatFormId())
                .setVkPlatFormId(accountConfig.getVkPlatFormId())
                .setLinePlatFormId(accountConfig.getLinePlatFormId())
                .setFacebook_friend_permission(accountConfig.isFacebook_friend_permission())
                .setSort(accountConfig.getSort())
                .setTwitterPlatFormId(accountConfig.getTwitterPlatFormId())
                .setTwitterKey(accountConfig.getTwitterKey())
                .setTwitterSecret(accountConfig.getTwitterSecret())
                .build();

        Rocket.getInstance().getComponent(ITTAccountService.class).init(config);
    }

    private static void initPay(Context context, PayConfig config) {
        Rocket.getInstance().getComponent(IPayService.class).init(context, config);
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    @Override
    public void initOnHomeActivity(final Context context) {
        Activity activity = (Activity) context;
        // A launch intent whose data URI has a scheme accepted by PageOpener opens that whole URI
        // as a page.
        if (activity.getIntent().getData() != null && PageOpener.isValidScheme(activity.getIntent().getData().getScheme())) {
            PageOpener.of(context, activity.getIntent().getData().toString()).open();
        }
        // Set before the cloud check so an init success that arrives later also sees it and can
        // trigger the refresh itself.
        hasInitOnHome = true;
        LocationCommon.init(activity.getApplication());
        // The refresh happens here only when the server device id is already known. Otherwise it
        // is left to the init success wrapper, which checks hasInitOnHome.
        if (!hasReqeustCloud && !TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId())) {
            hasReqeustCloud = true;
            CloudConfigManager.getInstance().refreshCloudData();
        }
        // queryProducts is assigned at construction, so the task is posted 2000 ms later on
        // mHandler.
        if (mHandler != null && queryProducts != null) {
            mHandler.postDelayed(queryProducts, 2000);
        }
        ServiceManager.get().getService(IWebViewService.class).initBridge();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
    }

    /**
     * Checks mPayDelegate when it runs, not when posted, so the fetch is skipped if no PayService
     * exists by then.
     */
    Runnable queryProducts = new Runnable() {
        @Override
        public void run() {
            if (mPayDelegate != null) {
                mPayDelegate.fetchProducts();
            }
        }
    };

    @Override
    public void payOnSuccess(Activity mActivity, String orderId, IPayCallback<RocketPayResult> callback) {

    }

    /**
     * The base class sees the login first. The wrapped callback then adds auto-login bookkeeping
     * on failure.
     */
    @Override
    public void login(final Activity activity, final IAccountCallback<UserInfoResult> callback) {
        super.login(activity, callback);

        IAccountCallback<UserInfoResult> iAccountCallback = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                callback.onFailed(result);
                // A failure with a result whose code is not -3000 stores is_auto_login as false. A
                // code of -3000 or a null result leaves the flag alone; for example, code -1
                // clears it.
                if (result != null && result.code != -3000 && activity != null) {
                    LoginFlagStore.putBoolean("is_auto_login", false, activity.getApplicationContext());
                }
            }
        };

        // With no delegate, super.login has run but neither callback is invoked.
        if (loginDelegate != null) {
            loginDelegate.login(activity, iAccountCallback);
        }

    }
    
    /**
     * Returns -1 when not logged in and the activity is non-null, or when there is no delegate;
     * otherwise returns the delegate's value. A null activity skips the login check.
     */
    @Override
    public int bindUser(Activity activity, final IAccountCallback<UserInfoResult> callback) {
        if (!isLogin() && null != activity) {
            return -1;
        }

        if (null != loginDelegate) {
            return loginDelegate.bindUser(activity, callback);
        }

        return -1;
    }

    /**
     * When not logged in with a non-null activity, shows a toast and returns without calling the
     * callback.
     */
    @Override
    public void switchLogin(final Activity activity, final ISwitchCallback<UserInfoResult> callback) {

        if (!isLogin() && null != activity) {
            Toast.makeText(activity, activity.getString(R.string.gsdk_pay_not_login), Toast.LENGTH_SHORT).show();
            return;
        }
        super.switchLogin(activity, callback);
        // Switching starts with a logout. On logout success the caller gets onLogout, then the
        // delegate's switchLogin with the same callback. On failure the caller gets only onLogout.
        // A null callback means the delegate is never asked to switch.
        logout(activity, new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(@Nullable UserInfoResult result) {
                if (null != callback) {
                    callback.onLogout(result);

                    if (null != loginDelegate) {
                        loginDelegate.switchLogin(activity, callback);
                    }
                }
            }

            @Override
            public void onFailed(@Nullable UserInfoResult result) {
                if (null != callback) {
                    callback.onLogout(result);
                }
            }
        });


    }

    /**
     * Runs the base logout and then the delegate's logout. For the "bsdkintl" channel op it also
     * signs out of Google, when that service is registered.
     */
    @Override
    public void logout(Context activity, IAccountCallback<UserInfoResult> callback) {
        super.logout(activity, callback);
        if (loginDelegate != null) {
            loginDelegate.logout(activity, callback);
        }
        if (SdkCoreData.getInstance().getConfig() != null &&
                SdkCoreData.getInstance().getConfig().getChannelOp().equals("bsdkintl")) {
            GoogleSignService googleSignService = ServiceLocator.getService(GoogleSignService.class);
            if (googleSignService != null) {
                googleSignService.googleSignOut();
            }
        }

    }

    /**
     * False before init creates the delegate.
     */
    @Override
    public boolean isLogin() {
        return loginDelegate != null && loginDelegate.isLogin();
    }

    /**
     * A null request fails at once with code -1 and "empty request". Otherwise the call is passed
     * to PayService, and with no PayService the callback is never called.
     */
    @Override
    public void pay(Activity mActivity, RocketPayInfo request, IPayCallback<RocketPayResult> callback) {
        if (request == null) {
            RocketPayResult payResult = RocketPayResult.newChannelErrorPayResult(-1, "empty request");
            if (callback != null) {
                callback.onFailed(payResult);
            }
            return;
        }
        if (mPayDelegate != null) {
            mPayDelegate.pay(mActivity, request, callback);
        }
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> payCallback) {
        if (mPayDelegate != null) {
            mPayDelegate.registerExtraPayCallback(payCallback);
        }
    }

    /**
     * Goods queries go to PayService's activity-aware variant, with the given Context.
     */
    @Override
    public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback) {
        if (mPayDelegate != null) {
            mPayDelegate.queryGoodsWithActivity(context, params, callback);
        }
    }

    @Override
    public void queryProducts(final List<String> productIds, final IQueryProductsCallback callback) {
        if (mPayDelegate != null) {
            mPayDelegate.queryProductDetails(productIds, callback);
        }
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> payCallback) {
        if (mPayDelegate != null) {
            mPayDelegate.receivePreregisterAwards(context, payInfo, payCallback);
        }
    }


    /**
     * Language changes and component lookup go straight to SdkEngine, so they do not depend on the
     * delegates.
     */
    @Override
    public void changeLanguage(Context activity, String language) {
        SdkEngine.getInstance().changeLanguage(activity, language);
    }

    @Override
    public <T> T getComponent(Class<T> clz) {
        return SdkEngine.getInstance().getComponent(clz);
    }

    /**
     * The login type is passed through unchanged; the base class runs first.
     */
    @Override
    public void loginNoUI(final Activity activity, int type, final IAccountCallback<UserInfoResult> callback) {
        super.loginNoUI(activity, type, callback);
        if (this.loginDelegate != null) {
            loginDelegate.loginWithoutUI(activity, type, callback);
        }
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        super.createVisitor(activity, callback);
        if (this.loginDelegate != null) {
            loginDelegate.createVisitor(activity, callback);
        }
    }

    /**
     * Both outcomes convert the delegate's UserInfoData list into ExtraData through dataAdapter; a
     * null list stays null. With no delegate, the callback is never called.
     */
    @Override
    public void getHistoryAccount(final IAccountCallback<List<ExtraData>> accountCallback) {
        if (loginDelegate == null) {
            return;
        }
        loginDelegate.getHistoryAccounts(new ICallback<List<UserInfoData>>() {

            @Override
            public void onSuccess(@Nullable List<UserInfoData> mUserInfoDatas) {
                if (null != accountCallback) {
                    accountCallback.onSuccess(dataAdapter(mUserInfoDatas));
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> mUserInfoDatas) {
                if (null != accountCallback) {
                    accountCallback.onFailed(dataAdapter(mUserInfoDatas));
                }
            }
        });
    }

    /**
     * The delegate's Boolean result is passed through unchanged in both outcomes.
     */
    @Override
    public void deleteHistoryAccount(long userId, final IAccountCallback<Boolean> accountCallback) {
        if (loginDelegate == null) {
            return;
        }
        loginDelegate.deleteHistoryAccount(userId, new ICallback<Boolean>() {

            @Override
            public void onSuccess(@Nullable Boolean data) {
                if (null != accountCallback) {
                    accountCallback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(@Nullable Boolean data) {
                if (null != accountCallback) {
                    accountCallback.onFailed(data);
                }
            }
        });
    }

    /**
     * The delegate is called only when a callback exists. Its results go to onSuccess and
     * onFailed, not onLogout.
     */
    @Override
    public void switchAccountNoUI(long userId, final ISwitchCallback<UserInfoResult> callback) {
        super.switchAccountNoUI(userId, callback);
        if (null != callback && loginDelegate != null) {
            loginDelegate.switchAccount(userId, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(@Nullable UserInfoResult res) {
                    callback.onSuccess(res);
                }

                @Override
                public void onFailed(@Nullable UserInfoResult res) {
                    callback.onFailed(res);
                }
            });
        }
    }

    /**
     * False before init; otherwise the delegate decides.
     */
    @Override
    public boolean isCanAutoLoginNoUI() {
        return loginDelegate != null && loginDelegate.isAutoLogin();
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        super.autoLoginNoUI(callback);
        if (this.loginDelegate != null) {
            loginDelegate.autoLoginWithoutUI(callback);
        }
    }

    /**
     * The base class runs first; then the delegate, if present, handles the weak-network
     * auto-login.
     */
    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        super.autoLoginWithPoorNetwork(activity, callback);

        if (this.loginDelegate != null) {
            loginDelegate.autoLoginWithPoorNetwork(activity, callback);
        }
    }

    /**
     * The not-logged-in check applies only when an app context is available for the toast. If the
     * app context is null, the call goes straight to the delegate.
     */
    @Override
    public void authBindNoUI(Activity activity, int loginType, final IAccountCallback<UserInfoResult> callback) {
        if (!isLogin() && null != SdkCoreData.getInstance().getAppContext()) {
            Toast.makeText(SdkCoreData.getInstance().getAppContext(),
                    SdkCoreData.getInstance().getAppContext().
                            getResources().getString(R.string.gsdk_pay_not_login),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (null != loginDelegate) {
            loginDelegate.authBind(activity, loginType, callback);
        }
    }

    /**
     * Same login gate as authBindNoUI: a toast and early return when not logged in and an app
     * context exists.
     */
    @Override
    public void unBindNoUI(Activity activity, int loginType, final IAccountCallback<UserInfoResult> callback) {
        if (!isLogin() && null != SdkCoreData.getInstance().getAppContext()) {
            Toast.makeText(SdkCoreData.getInstance().getAppContext(),
                    SdkCoreData.getInstance().getAppContext().
                            getResources().getString(R.string.gsdk_pay_not_login),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (null != loginDelegate) {
            loginDelegate.unBind(activity, loginType, callback);
        }
    }

    /**
     * Unlike the other succession-code methods, this does not call the base class first.
     */
    @Override
    public void createSuccessionCode(final String faceId, final IAccountCallback<SuccessionCodeResult> callback) {
        if (null != loginDelegate) {
            loginDelegate.createSuccessionCode(faceId, callback);
        }
    }

    /**
     * The base class sees the call before the delegate logs in with the succession code.
     */
    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, final IAccountCallback<UserInfoResult> callback) {
        super.loginNoUIWithSuccessionCode(activity,successionCodeInfo,callback);
        if(null!=loginDelegate){
            loginDelegate.loginNoUIWithSuccessionCode(activity,successionCodeInfo,callback);
        }
    }

    @Override
    public void querySuccessionCode(final IAccountCallback<SuccessionCodeResult> accountCallback) {
        super.querySuccessionCode(accountCallback);
        if (null != loginDelegate) {
            loginDelegate.querySuccessionCode(accountCallback);
        }
    }

    /**
     * The base class runs first, then the delegate with the same faceId and callback.
     */
    @Override
    public void changeSuccessionCode(Activity activity, final String faceId, final IAccountCallback<SuccessionCodeResult> accountCallback) {
        super.changeSuccessionCode(activity, faceId, accountCallback);

        if (null != loginDelegate) {
            loginDelegate.changeSuccessionCode(activity, faceId, accountCallback);
        }
    }

    @Override
    public void forceRebindNoUI(Activity activity, int loginType, int oldUserId, IAccountCallback<UserInfoResult> callback) {
        if (null != loginDelegate) {
            loginDelegate.forceRebindNoUI(activity, loginType, oldUserId, callback);
        }
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        super.lastAccountLogin(callback);
        if (null != loginDelegate) {
            loginDelegate.lastAccountLogin(callback);
        }
    }

    /**
     * The channel number is passed to the delegate unchanged.
     */
    @Override
    public void connectAccount(Activity activity, int channel, IAccountCallback<UserInfoResult> callback) {
        if (null != loginDelegate) {
            loginDelegate.connectAccount(activity, channel, callback);
        }
    }

    @Override
    public void setupFacebookAutoEnabled(boolean enabled) {
        if (null != loginDelegate) {
            loginDelegate.setupFacebookAutoEnabled(enabled);
        }
    }


    @Override
    public void verifyActivationCodeWithoutUI(String kc, IAccountCallback<UserInfoResult> iAccountCallback) {
        loginDelegate.verifyActivationCodeWithoutUI(kc, iAccountCallback);
    }

    /**
     * Releases PayService and removes any pending queryProducts task so it cannot run after
     * release. The delegates themselves stay assigned.
     */
    @Override
    public void onRelease() {
        if (mPayDelegate != null) {
            mPayDelegate.release();
        }
        if (mHandler != null && queryProducts != null) {
            mHandler.removeCallbacks(queryProducts);
        }
    }

    /**
     * Minor-limit calls go to MinorLimitUtils' static methods and do not depend on login state or
     * the delegates.
     */
    @Override
    public void setMinorLimit(String accountId, String realName, String cardNumber, IMinorsCallback callback) {
        MinorLimitUtils.setMinorLimit(accountId, realName, cardNumber, callback);
    }

    @Override
    public void getMinorLimit(String lastName, String nationId, IMinorsCallback callback) {
        MinorLimitUtils.getMinorLimit(lastName, nationId, callback);
    }

    /**
     * Creates a uuid only when none is stored, so repeat init calls keep the existing client uuid.
     */
    private void tryAddClientUUid() {
        Timber.tag("Channel").d("tryAddClientUUid -> ");
        if (RequestParams.getClientUuid() == null) {
            RequestParams.setClientUuid(RequestParams.createNewUuid());
        }
    }


    /**
     * Copies each UserInfoData field into a new ExtraData, keeping list order. Bind data is set
     * only when connect_infos is non-empty. For example, two entries, the second with an empty
     * connect_infos, give two ExtraData, and the second has no I18nBindData set.
     */
    private List<ExtraData> dataAdapter(List<UserInfoData> mUserInfoDatas) {
        if (mUserInfoDatas == null) {
            return null;
        }
        List<ExtraData> extraDatas = new ArrayList<>();
        for (int i = 0; i < mUserInfoDatas.size(); i++) {
            ExtraData mUserInfoData = new ExtraData();
            UserInfoData tmp = mUserInfoDatas.get(i);
            mUserInfoData.setAvatarUrl(tmp.avatarUrl);
            mUserInfoData.setUserId(tmp.userId);
            mUserInfoData.setBound(tmp.isBound);
            mUserInfoData.setLoginTime(tmp.loginTime);
            mUserInfoData.setTtUserId(tmp.ttUserId);
            mUserInfoData.setNickname(tmp.nickname);
            mUserInfoData.setHasPwd(tmp.hasPwd);
            mUserInfoData.setToken(tmp.token);
            mUserInfoData.setVerified(tmp.isVerified);
            mUserInfoData.setUserType(tmp.userType);
            if (tmp.connect_infos != null && !tmp.connect_infos.isEmpty()) {
                mUserInfoData.setI18nBindData(getI18nBindInfos(tmp.connect_infos));
            }
            extraDatas.add(mUserInfoData);
        }
        return extraDatas;
    }

    /**
     * Maps each ConnectInfoData to an ExtraBindData, with puid becoming userId. Null or empty
     * input returns null.
     */
    private List<ExtraBindData> getI18nBindInfos(List<ConnectInfoData> connect_infos) {
        if (connect_infos == null || connect_infos.isEmpty()) {
            return null;
        }
        List<ExtraBindData> extraBindDataList = new ArrayList<>();
        for (int i = 0; i < connect_infos.size(); i++) {
            ExtraBindData extraBindData = new ExtraBindData();
            extraBindData.user_type = connect_infos.get(i).user_type;
            extraBindData.userId = connect_infos.get(i).puid;
            extraBindData.nickname = connect_infos.get(i).nickname;
            extraBindData.avatar_url = connect_infos.get(i).avatar_url;
            extraBindDataList.add(extraBindData);
        }
        return extraBindDataList;
    }

    /**
     * 查询用户亲友圈功能是否已开启权限
     */
    @Override
    public void hasOpenFriendChainPermission(final int platformId, final ICallback<ChainPermissionResult> callback) {
        // One result object is filled in by whichever branch runs and is then handed to the
        // caller.
        final ChainPermissionResult permissionResult = new ChainPermissionResult();
        // Rejects only when a delegate exists and reports no login. With a null delegate, the
        // query still goes to the account service.
        if (loginDelegate != null && !loginDelegate.isLogin()) {
            permissionResult.code = -1;
            permissionResult.message = "please login";
            callback.onFailed(permissionResult);
            return;
        }
        SdkEngine.getInstance().getComponent(ITTAccountService.class).hasOpenFriendChainPermission(platformId, new ICallback<ChainPermissionResponse>() {
            @Override
            public void onSuccess(@Nullable ChainPermissionResponse response) {
                if (response != null) {
                    permissionResult.code = response.code;
                    permissionResult.message = response.message;
                    if (response.data != null) {
                        permissionResult.hasPermission = response.data.hasPermission;
                    }
                }
                callback.onSuccess(permissionResult);
            }

            @Override
            public void onFailed(@Nullable ChainPermissionResponse response) {
                // A null failure response is reported as code -1 with message "fail".
                int code = -1;
                String message = "fail";
                if (response != null) {
                    code = response.code;
                    message = response.message;
                    if (response.data != null) {
                        permissionResult.hasPermission = response.data.hasPermission;
                    }
                }
                permissionResult.code = code;
                permissionResult.message = message;
                callback.onFailed(permissionResult);
            }
        });
    }


    /** Asks the game server for the open id of one of this device's users. */
    @Override
    public void querySdkOpenIdWithUserId(long userId, final QuerySdkOpenIdCallback callback) {
        // Sends user_id in a parameter map, through a Retrofit instance built for GSDK_SERVER_URL
        // on every call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(LoginApi.class).querySdkOpenId(true, params).enqueue(new ApiCallback<SdkUserInfo>() {
                    @Override
                    public void onResponse(Call<SdkUserInfo> call, ApiResponse2<SdkUserInfo> response) {
                        SdkUserInfo data = response.body();
                        // Success requires a non-null body with code 0 and non-null data. Any
                        // other case fails with the body's code and message, or -1 and "no answer"
                        // when there is no body. For example, code 0 with null data fails as (0,
                        // message).
                        if (data != null && data.getCode() == 0 && data.getData() != null) {
                            callback.onSuccess(data.getData().getSdkOpenId());
                        } else {
                            callback.onFailed(data != null ? data.getCode() : -1, data != null ? data.getMessage() : "no answer");
                        }
                    }

                    @Override
                    public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                        // Transport errors fail with code -3000. String.valueOf turns a null
                        // exception message into the text "null".
                        callback.onFailed(-3000, String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Returns false when there is no delegate.
     */
    @Override
    public boolean queryPelneFenStatus() {
        if (loginDelegate != null) {
            return loginDelegate.queryPelneFenStatus();
        }
        return false;
    }

    /**
     * The value is passed to the delegate; with no delegate it is dropped.
     */
    @Override
    public void modifyPelneFenStatus(boolean value) {
        if (loginDelegate != null) {
            loginDelegate.modifyPelneFenStatus(value);
        }
    }

    @Override
    public void judgePelneFen(IAccountCallback<PelneFenResult> mIAccountCallback) {
        if (loginDelegate != null) {
            loginDelegate.judgePelneFen(mIAccountCallback);
        }
    }

    /**
     * Passed to the delegate together with the activity; with no delegate the callback is never
     * invoked.
     */
    @Override
    public void pelneFen(Activity activity, IPelneFenCallback mIPelneFenCallback) {
        if (loginDelegate != null) {
            loginDelegate.pelneFen(activity, mIPelneFenCallback);
        }
    }

}
