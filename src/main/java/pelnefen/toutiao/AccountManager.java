/*
 * Wraps the account service from SdkEngine in public operations for login, binding, history
 * accounts, succession codes and PelneFen, each reporting through a caller-supplied callback. Most
 * login entry points stamp mStartTime, ask the service for a TTUserInfoResult, log the channel
 * duration and pass a success to dispatchLoginResult. That method turns the result into a user map
 * and a LoginRequest and hands both to LoginManager.loginWithFlags; failures are converted by
 * toUserInfoResult. All calls share the instance fields: mStartTime is overwritten by each login
 * start, and the activation fields are filled only when LoginManager's handler runs without an
 * activity, so that verifyActivationCodeWithoutUI can finish that attempt later.
 * autoLoginWithPoorNetwork also keeps mTTUserInfo and mPoorNetworkLogin across its nested
 * callbacks.
 */
package pelnefen.toutiao;

import app.toutiao.LoginEventReporter;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.PelneFenResult;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IPelneFenCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.IAccountPelneFenCallback;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import app.main.LoginManager;
import app.main.UserInfoHelper;
import pelnefen.toutiao.LoginMonitor;
import app.main.LoginRequest;
import app.main.SdkEventLogger;
import app.main.LoginResultFactory;
import app.main.LoginFlagStore;
import app.main.CustomerHeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no static state, so the pending-activation state left by one login is visible only through
 * the same instance; callers that later use verifyActivationCodeWithoutUI must keep this object.
 */
public class AccountManager {
    /**
     * User info captured by autoLoginWithPoorNetwork, either from a service success or from a
     * service failure with code -3000 that carries data. The poor-network callback reads it to
     * decide whether to query the user again, and clears it on each exit path of that flow.
     */
    private TTUserInfo mTTUserInfo = null;
    /**
     * Set true when the poor-network service call succeeds. reportLoginSuccess skips the
     * channel-duration log while it is true and then resets it, and the fallback failure path uses
     * it to choose between the two failure loggers.
     */
    private boolean mPoorNetworkLogin;
    /**
     * Uptime in milliseconds at the start of the current login, shared by every flow. A second
     * login started before the first reports measures both durations from the second start.
     */
    private long mStartTime;

    // State kept when activation is required but no activity was available; used by verifyActivationCodeWithoutUI
    private Map<String, Object> mActivationParams = null;
    /**
     * The LoginRequest that LoginManager passed to the channel handler when no activity was
     * available; verifyActivationCodeWithoutUI reuses it as it is.
     */
    private LoginRequest mActivationRequest = null;
    /**
     * The user map that dispatchLoginResult built for that same deferred attempt, so the later
     * verification builds its LoginManager from the same user fields.
     */
    private HashMap<String, Object> mLoginExtraParams = null;

    /**
     * Opens the login panel. A success logs the channel duration and is dispatched with isLogin
     * true; a failure is logged only when data is non-null, but the callback is always told.
     * context is cast to Activity on success, so any other Context type throws ClassCastException
     * there.
     */
    public void login(final Context context, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .openLoginPanel(context, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        // Elapsed uptime narrowed to int. For example, a start of 10000 and a
                        // success at 12350 log 2350 ms.
                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                        SdkEventLogger.logLoginChannelSuccess(duration);
                        dispatchLoginResult((Activity) context, data, callback, true);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        if (data != null) {
                            int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                            SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                        }
                        // A null result becomes code -1 with message "fail" and no user data.
                        callback.onFailed(toUserInfoResult(data));
                    }
                });
        // Sent from this method once openLoginPanel returns, whichever panel callback later fires.
        Rocket.getInstance().getComponent(ISecureService.class).reportNow("login");
    }

    /**
     * Only channel_id is put into the params; LoginManager.logout performs the rest and answers
     * the callback itself.
     */
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        LoginManager manager = new LoginManager();
        HashMap<String, Object> params = new HashMap<>();
        // Falls back to the fixed channel literal when no config is loaded, the same rule
        // dispatchLoginResult uses.
        String channel_id = SdkCoreData.getInstance().getConfig() != null ?
                SdkCoreData.getInstance().getConfig().getChannelOp() : "bsdkintl";
        params.put("channel_id", channel_id);
        manager.logout(context, params, callback);
    }

    /**
     * Binds the current visitor through the bind panel, and a success is dispatched with isLogin
     * false. The return value is always 0; the real outcome arrives only through the callback.
     */
    public int bindUser(final Context context, final IAccountCallback<UserInfoResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .openVisitorBindPanel(context, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        dispatchLoginResult((Activity) context, data, callback, false);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        // A failure whose user carries a nonzero bind type keeps bind status and
                        // type through toBindStatusResult. For example, bindType 2 gives the
                        // bind-status result, while bindType 0 or missing data gives the generic
                        // result with the conflict user id.
                        if (data != null && data.data != null && data.data.getBindType() != 0) {
                            callback.onFailed(toBindStatusResult(data));
                        } else {
                            callback.onFailed(toUserInfoResult(data));
                        }
                    }
                });
        return 0;
    }

    /**
     * Callers pass a non-null result, since code and message are read before any null check. The
     * UserInfo it returns carries only ExtraData with bind status and bind type.
     */
    private UserInfoResult toBindStatusResult(TTUserInfoResult ttUserInfoResult) {
        UserInfoResult result = new UserInfoResult();
        result.code = ttUserInfoResult.code;
        result.message = ttUserInfoResult.message;
        UserInfo userInfo = new UserInfo();
        ExtraData extraData = new ExtraData();
        if (ttUserInfoResult.data != null) {
            extraData.setBindStatus(ttUserInfoResult.data.getBindStatus());
            extraData.setBindType(ttUserInfoResult.data.getBindType());
        }
        userInfo.setExtraData(extraData);
        result.data = userInfo;
        return result;
    }

    /**
     * Logged in means GameSdkConfig holds a non-empty unique id; both null and "" give false.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(GameSdkConfig.getUniqueId());
    }

    /**
     * Clears the stored user and rebuilds the custom headers before the panel opens, so the switch
     * starts with no current user. The restart stamp times the new login.
     */
    public void switchLogin(final Context context, final ISwitchCallback<UserInfoResult> callback) {
        GameSdkConfig.resetUserInfo();
        CustomerHeaderUtil.applyCustomerHeaders();
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService service = SdkEngine.getInstance().getComponent(ITTAccountService.class);
        // Adapter that lets the nullable ISwitchCallback serve as the IAccountCallback that
        // dispatchLoginResult needs; each forward is guarded because callback may be null.
        final IAccountCallback<UserInfoResult> loginCallback = new IAccountCallback<UserInfoResult>() {

            @Override
            public void onSuccess(@Nullable UserInfoResult data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(@Nullable UserInfoResult data) {
                if (callback != null) {
                    callback.onFailed(data);
                }
            }
        };

        service.openSwitchAccountPanel(context, new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult data) {
                int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                SdkEventLogger.logLoginChannelSuccess(duration);
                dispatchLoginResult((Activity) context, data, loginCallback, true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult data) {
                // With a null callback even the failure log is skipped.
                if (callback != null) {
                    if (data != null) {
                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                        SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                    }
                    callback.onFailed(toUserInfoResult(data));
                }
            }
        });
    }

    /**
     * Every caller in this class uses this overload, so fromAutoLogin always reaches LoginManager
     * as false.
     */
    private void dispatchLoginResult(final Activity activity, final TTUserInfoResult data, final IAccountCallback<UserInfoResult> callback, boolean isLogin) {
        dispatchLoginResult(activity, data, callback, false, isLogin);
    }

    /**
     * A missing result or missing user ends at once with the code -1 "fail" result. Otherwise the
     * user map and request built here go to LoginManager.loginWithFlags together with the
     * activation-panel handler.
     */
    private void dispatchLoginResult(final Activity activity, final TTUserInfoResult data, final IAccountCallback<UserInfoResult> callback, boolean fromAutoLogin, boolean isLogin) {
        if (data == null || data.data == null) {
            callback.onFailed(toUserInfoResult((TTUserInfoResult) null));
            return;
        }
        // Passed to the LoginManager constructor. It is also kept in mLoginExtraParams if the
        // handler has to defer activation, so it must describe the same user as the request.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", data.data.getUserId());
        hashMap.put("nickName", data.data.getNickname());
        hashMap.put("avatarUrl", data.data.getAvatarUrl());
        hashMap.put("token", data.data.getToken());
        hashMap.put("userType", data.data.getUserType());
        hashMap.put("isBound", data.data.isBound());
        hashMap.put("loginTime", data.data.getLoginTime());
        hashMap.put("hasPwd", data.data.hasPwd);
        hashMap.put("mobile", data.data.getMobile());

        hashMap.put("bindType", data.data.getBindType());
        hashMap.put("bindStatus", data.data.getBindStatus());

        // The i18n_bind_infos key is present only when the user has connect infos. Each entry is
        // converted one by one, and a null TTBindInfo becomes a null element in the list.
        if (data.data.getConnect_infos() != null) {
            List<ExtraBindData> list = new ArrayList<>();
            for (int k = 0; k < data.data.getConnect_infos().size(); k++) {
                TTBindInfo info = data.data.getConnect_infos().get(k);
                list.add(toExtraBindData(info));
            }
            hashMap.put("i18n_bind_infos", list);
        }
        final LoginManager manager = new LoginManager(hashMap);

        // The request carries channel, user type, user id, and a JSON data string with the id as
        // text. For example, userId 12345 gives {"user_id":"12345","token":...}.
        final LoginRequest request = new LoginRequest();
        String channelId = SdkCoreData.getInstance().getConfig() != null ?
                SdkCoreData.getInstance().getConfig().getChannelOp() : "bsdkintl";
        request.setChannelId(channelId);
        request.setUserType(data.data.getUserType());
        request.setUserId(data.data.getUserId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", String.valueOf(data.data.getUserId()));
            jsonObject.put("token", data.data.getToken());
            request.setData(jsonObject.toString());
        } catch (JSONException e) {
            // On a JSON error, data is left unset and the login still goes on with the other
            // fields.
            e.printStackTrace();
        }

        // The quote-login flag is set only in the i18n flavor and only when the stored login way
        // is exactly "quote".
        if (FlavorUtilKt.isI18nFlavor()) {
            if ("quote".equals(GameSdkConfig.getLoginWay())) {
                request.setQuoteLogin(true);
            }
        }

        // LoginManager may call this handler with an extra map and the request. Its boolean tells
        // whether the activation code panel was opened (true) or the step was deferred (false).
        manager.loginWithFlags(activity, request, callback, fromAutoLogin, new LoginManager.ChannelLoginHandler() {
            @Override
            public boolean handleChannelLogin(Activity activity, Map<String, Object> extra, LoginRequest loginRequest, IChannelCallback<String> channelCallback) {
                Activity findActivity = activity;
                if (findActivity == null) {
                }
                // Every flow except login, bindUser and switchLogin dispatches with a null
                // activity, so for those flows the handler always takes the deferred branch.
                if (findActivity != null) {
                    SdkEngine.getInstance().getComponent(ITTAccountService.class)
                            .openActivationCodePanel(findActivity, extra, new ICallback<SdkUserInfo>() {
                                @Override
                                public void onSuccess(@Nullable SdkUserInfo data) {
                                    // The panel's answer goes back as status 0 with the user as
                                    // JSON. Gson turns a null user into the text "null".
                                    channelCallback.onResult(0, new Gson().toJson(data));
                                }

                                @Override
                                public void onFailed(@Nullable SdkUserInfo data) {
                                    // A failure goes back as status -1, with whatever user data
                                    // the panel gave as JSON.
                                    channelCallback.onResult(-1, new Gson().toJson(data));
                                }
                            });
                    return true;
                } else {
                    // Without an activity the activation code has to be verified later without UI
                    mActivationParams = extra;
                    // Overwrites any earlier pending attempt, so only the most recent deferred
                    // login can be finished by verifyActivationCodeWithoutUI.
                    mActivationRequest = loginRequest;
                    mLoginExtraParams = hashMap;
                    return false;
                }
            }
        }, isLogin);
    }

    /**
     * A non-null input keeps its code and message and gets a UserInfo with empty ExtraData, plus
     * the conflict user id when user data exists. A null input gives code -1, message "fail" and
     * null data.
     */
    private UserInfoResult toUserInfoResult(TTUserInfoResult ttUserInfoResult) {
        UserInfoResult result = new UserInfoResult();
        if (ttUserInfoResult != null) {
            result.message = ttUserInfoResult.message;
            result.code = ttUserInfoResult.code;
            result.data = new UserInfo();
            result.data.setExtraData(new ExtraData());
            if (ttUserInfoResult.data != null) {
                result.data.getExtraData().setConflictUserId(ttUserInfoResult.data.getConflictUserId());
            }
        } else {
            result.message = "fail";
            result.code = -1;
        }
        return result;
    }

    /**
     * type is passed to the service unchanged. The result is dispatched with a null activity, so
     * any activation step is deferred to verifyActivationCodeWithoutUI.
     */
    public void loginWithoutUI(final Context context, int type, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .loginWithoutUI(context, type, new ICallback<TTUserInfoResult>() {

                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                        SdkEventLogger.logLoginChannelSuccess(duration);
                        dispatchLoginResult(null, data, callback, true);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        if (callback != null) {
                            if (data != null) {
                                int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                                SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                            }
                            callback.onFailed(toUserInfoResult(data));
                        }
                    }
                });
        Rocket.getInstance().getComponent(ISecureService.class).reportNow("login");
    }

    /**
     * The activity goes only to the service; dispatch uses null, so activation is deferred here
     * too. Unlike login, no security report is sent.
     */
    public void createVisitor(Activity activity, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .createVisitor(activity, new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                        SdkEventLogger.logLoginChannelSuccess(duration);
                        dispatchLoginResult(null, data, callback, true);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        if (callback != null) {
                            if (data != null) {
                                int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                                SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                            }
                            callback.onFailed(toUserInfoResult(data));
                        }
                    }
                });
    }

    /**
     * Direct pass-through; the two methods below use it to look up accounts by user id.
     */
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).getHistoryAccounts(callback);
    }

    /**
     * Looks up the history list and asks the service to delete the entry whose userId equals uid,
     * passing the caller's callback along. An empty or null list, or no match, answers
     * onFailed(false). A null callback makes the success path return without deleting anything.
     */
    public void deleteHistoryAccount(long uid, final ICallback<Boolean> callback) {
        final ITTAccountService accountService = SdkEngine.getInstance().getComponent(ITTAccountService.class);
        getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                if (callback == null) {
                    return;
                }
                if (data == null || data.size() == 0) {
                    callback.onFailed(false);
                    // An empty history also turns the stored auto-login flag off.
                    LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                    return;
                }
                boolean found = false;
                // The scan goes on after a match, so each entry with this uid gets its own delete
                // call with the same callback.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) == null) {
                        continue;
                    }
                    if (data.get(i).userId == uid) {
                        found = true;
                        accountService.deleteHistoryAccount(data.get(i), callback);
                    }
                }
                // Reached only when no entry matched, so the callback is told once that nothing
                // was deleted.
                if (!found) {
                    callback.onFailed(false);
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> data) {
                callback.onFailed(false);
            }
        });
    }

    /**
     * Sets the login type to "history" before the lookup, so it stays set even when the account is
     * not found. The first entry with this uid is used (break); an empty list, no match or a
     * failed lookup gives onFailed(null).
     */
    public void switchAccount(final long uid, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        GameSdkConfig.setLoginType("history");
        getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(@Nullable List<UserInfoData> data) {
                if (callback == null) {
                    return;
                }
                if (data == null || data.size() == 0) {
                    callback.onFailed(null);
                    return;
                }

                UserInfoData temp = null;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) == null) {
                        continue;
                    }
                    if (data.get(i).userId == uid) {
                        temp = data.get(i);
                        break;
                    }
                }
                if (temp != null) {
                    SdkEngine.getInstance().getComponent(ITTAccountService.class)
                            .switchAccountWithoutUI(temp, new ICallback<TTUserInfoResult>() {
                                @Override
                                public void onSuccess(@Nullable TTUserInfoResult data) {
                                    int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                                    SdkEventLogger.logLoginChannelSuccess(duration);
                                    // Dispatched with a null activity, so an activation step here
                                    // is deferred as in the other flows without UI.
                                    dispatchLoginResult(null, data, callback, true);
                                }

                                @Override
                                public void onFailed(@Nullable TTUserInfoResult data) {
                                    if (data != null) {
                                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                                        SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                                    }
                                    callback.onFailed(toUserInfoResult(data));
                                }
                            });
                } else {
                    callback.onFailed(null);
                }
            }

            @Override
            public void onFailed(@Nullable List<UserInfoData> data) {
                callback.onFailed(null);
            }
        });
    }

    /**
     * Pass-through to the account service.
     */
    public boolean isAutoLogin() {
        return SdkEngine.getInstance().getComponent(ITTAccountService.class).isAutoLogin();
    }

    /**
     * With a null callback the service result is dropped: neither dispatch nor the failure log
     * runs.
     */
    public void autoLoginWithoutUI(final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .autoLoginWithoutUI(new ICallback<TTUserInfoResult>() {
                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        if (callback != null) {
                            int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                            SdkEventLogger.logLoginChannelSuccess(duration);
                            dispatchLoginResult(null, data, callback, true);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        if (callback != null) {
                            if (data != null) {
                                int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                                SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                            }
                            callback.onFailed(toUserInfoResult(data));
                        }
                    }
                });
    }

    /**
     * Works in two stages. The service result goes through poorNetworkCallback, which either
     * finishes normally or, for code -3000 with a cached user, queries that user's info and
     * completes the login itself. The caller always receives a PeerNetworkUserInfoResult built by
     * LoginResultFactory.
     */
    public void autoLoginWithPoorNetwork(final Activity activity, final IAccountCallback<PeerNetworkUserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        final IAccountCallback<UserInfoResult> poorNetworkCallback = new IAccountCallback<UserInfoResult>() {


            @Override
            public void onSuccess(@Nullable UserInfoResult data) {
                // On a normal success the cached user is no longer needed. The result is wrapped
                // with an empty id, and the flag is cleared after the caller has been told.
                mTTUserInfo = null;
                callback.onSuccess(LoginResultFactory.toPeerNetworkUserInfo("", data));
                LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                mPoorNetworkLogin = false;
            }

            @Override
            public void onFailed(@Nullable final UserInfoResult data) {
                // The fallback runs only for code -3000 with a cached user. For example, a service
                // failure with code -3000 and user 42 caches that user, toUserInfoResult keeps
                // -3000, and the branch below queries "42". Any other code, such as -1, takes this
                // full reset.
                if (data == null || data.code != -3000 || mTTUserInfo == null) {
                    mTTUserInfo = null;
                    if (data != null) {
                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                        SdkEventLogger.logLoginChannelFail(data.code,
                                data.message, duration);
                        // Only this branch also reports through LoginEventReporter, tagged "auto".
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(),
                                data.code, data.message, "", null, "auto");
                    }
                    if (callback != null) {
                        callback.onFailed(LoginResultFactory.toPeerNetworkUserInfo("", data));
                    }
                    mPoorNetworkLogin = false;
                    LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                    // Stored user info is cleared in both GameSdkConfig and LoginResultManager
                    // before the headers are rebuilt, so the headers reflect the cleared state.
                    GameSdkConfig.resetUserInfo();
                    LoginResultManager.getInstance().setTTUserInfo(null);
                    CustomerHeaderUtil.applyCustomerHeaders();
                    return;
                }
                // Code -3000 with cached user info: fetch the user info and complete the login from it
                UserInfoHelper.queryUserInfo(mTTUserInfo.getUserId() + "", new ICallback<FusionUserInfoData>() {
                    @Override
                    public void onSuccess(@Nullable FusionUserInfoData data1) {
                        // Both the conversion and LoginResultManager read mTTUserInfo, so these
                        // steps must come before it is cleared. reportLoginSuccess later reads the
                        // user stored here.
                        final UserInfoResult result = UserInfoHelper.convertToUserInfoResult(data1, mTTUserInfo);
                        LoginResultManager.getInstance().setTTUserInfo(mTTUserInfo);
                        mTTUserInfo = null;
                        // The callback runs directly when already on the main thread, or when
                        // there is no usable activity; in that case it may run on the query's
                        // thread. Otherwise it is posted to the activity's UI thread.
                        if (Looper.getMainLooper() == Looper.myLooper() || activity == null || activity.isFinishing()) {
                            callback.onSuccess(LoginResultFactory.toPeerNetworkUserInfo(GameSdkConfig.getUniqueId(), result));
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(LoginResultFactory.toPeerNetworkUserInfo(GameSdkConfig.getUniqueId(), result));
                                }
                            });
                        }
                        LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                        // Duration is measured from mStartTime as last stamped before the service
                        // call.
                        reportLoginSuccess(result, mStartTime);
                    }

                    @Override
                    public void onFailed(@Nullable FusionUserInfoData data1) {
                        if (Looper.getMainLooper() == Looper.myLooper() || activity == null || activity.isFinishing()) {
                            // The caller receives the original failure result from the first
                            // stage, not the query's data.
                            callback.onFailed(LoginResultFactory.toPeerNetworkUserInfo("", data));
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailed(LoginResultFactory.toPeerNetworkUserInfo("", data));
                                }
                            });
                        }

                        if (data != null) {
                            int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                            // While the poor-network flag is still set, the failure goes to
                            // logLoginFail with the login way; otherwise it goes to the channel
                            // failure log with duration.
                            if (mPoorNetworkLogin) {
                                SdkEventLogger.logLoginFail(GameSdkConfig.getLoginWay(),
                                        data.code, data.message, null);
                            } else {
                                SdkEventLogger.logLoginChannelFail(data.code,
                                        data.message, duration);
                            }
                        }
                        mPoorNetworkLogin = false;
                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                        mTTUserInfo = null;
                        GameSdkConfig.resetUserInfo();
                        LoginResultManager.getInstance().setTTUserInfo(null);
                        CustomerHeaderUtil.applyCustomerHeaders();
                    }
                });
            }
        };
        // The service call below is timed from this stamp.
        mStartTime = SystemClock.uptimeMillis();
        SdkEngine.getInstance().getComponent(ITTAccountService.class).autoLoginWithPoorNetwork(new ICallback<TTUserInfoResult>() {

            @Override
            public void onSuccess(@Nullable TTUserInfoResult data) {
                int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                SdkEventLogger.logLoginChannelSuccess(duration);
                mPoorNetworkLogin = true;
                if (data != null) {
                    // Cached before dispatch so that if the dispatched login then fails with code
                    // -3000, the fallback has a user to query.
                    mTTUserInfo = data.data;
                }
                if (poorNetworkCallback != null) {
                    dispatchLoginResult(null, data, poorNetworkCallback, true);
                }
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult data) {
                UserInfoResult r = toUserInfoResult(data);
                // A failed service call is cached only with code -3000 and user data, which is
                // what lets the fallback in poorNetworkCallback run.
                if (data != null && data.code == -3000 && data.data != null) {
                    mTTUserInfo = data.data;
                }
                poorNetworkCallback.onFailed(r);
                // Cleared only after poorNetworkCallback.onFailed has returned.
                mPoorNetworkLogin = false;
            }
        });
    }

    /**
     * Success is dispatched with isLogin false. A null callback is guarded only on the failure
     * path.
     */
    public void authBind(Context context, int type, final IAccountCallback<UserInfoResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .authBindWithoutUI(context, type, new ICallback<TTUserInfoResult>() {

                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        dispatchLoginResult(null, data, callback, false);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        if (callback != null) {
                            callback.onFailed(toUserInfoResult(data));
                        }
                    }
                });
    }

    /**
     * Same shape as authBind: type goes to the service, and a success re-runs dispatch with
     * isLogin false.
     */
    public void unBind(Context context, int type, final IAccountCallback<UserInfoResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .unBindWithoutUI(context, type, new ICallback<TTUserInfoResult>() {

                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        dispatchLoginResult(null, data, callback, false);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        if (callback != null) {
                            callback.onFailed(toUserInfoResult(data));
                        }
                    }
                });
    }

    /**
     * Both service outcomes are rebuilt as SuccessionCodeResult. A missing callback, result or
     * inner data gives code -1 with placeholder info "-1","-1" through onFailed, so even a service
     * success without data reaches the caller as a failure.
     */
    public void createSuccessionCode(String currentPassword, final IAccountCallback<SuccessionCodeResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).createSuccessionCode(currentPassword, new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult data) {
                if (callback == null || data == null || data.data == null) {
                    SuccessionCodeResult result = new SuccessionCodeResult();
                    result.code = -1;
                    // Same fixed message that toSuccessionCodeResult uses for null input.
                    result.message = "回调出错";
                    result.data = new SuccessionCodeInfo("-1", "-1");
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                } else {
                    SuccessionCodeResult result = new SuccessionCodeResult();
                    result.code = data.code;
                    result.message = data.message;
                    result.data = new SuccessionCodeInfo(data.data.succession_id, data.data.succession_code);
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult data) {
                if (callback == null || data == null || data.data == null) {
                    SuccessionCodeResult result = new SuccessionCodeResult();
                    result.code = -1;
                    result.message = "回调出错";
                    result.data = new SuccessionCodeInfo("-1", "-1");
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                } else {
                    SuccessionCodeResult result = new SuccessionCodeResult();
                    result.code = data.code;
                    result.message = data.message;
                    result.data = new SuccessionCodeInfo(data.data.succession_id, data.data.succession_code);
                    // A service failure that carries data still goes to onFailed, but with the
                    // real code, message and succession fields.
                    callback.onFailed(result);
                }
            }

        });
    }

    /**
     * A null succession info is passed to the service as null rather than rejected. The activity
     * goes only to the service; dispatch uses null.
     */
    public void loginNoUIWithSuccessionCode(Activity activity, final SuccessionCodeInfo successionCodeInfo, final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ITTAccountService component = SdkEngine.getInstance().getComponent(ITTAccountService.class);
        ICallback<TTUserInfoResult> iCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult data) {
                int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                SdkEventLogger.logLoginChannelSuccess(duration);
                dispatchLoginResult(null, data, callback, true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult data) {
                if (callback != null) {
                    if (data != null) {
                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                        SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                    }
                    callback.onFailed(toUserInfoResult(data));
                }
            }
        };
        // The public SuccessionCodeInfo is copied field by field into the service's
        // TTSuccessionCodeInfo type.
        component.loginNoUIWithSuccessionCode(
                activity,
                successionCodeInfo != null ?
                        new TTSuccessionCodeInfo(successionCodeInfo.succession_id, successionCodeInfo.succession_code) : null,
                iCallback
        );
        Rocket.getInstance().getComponent(ISecureService.class).reportNow("login");
    }

    /**
     * Success needs both result and inner data; otherwise the -1 placeholder goes to onFailed.
     * callback is used without a null check.
     */
    public void querySuccessionCode(final IAccountCallback<SuccessionCodeResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).querySuccessionCode(new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult data) {
                if (data != null && data.data != null) {
                    SuccessionCodeResult result = toSuccessionCodeResult(data);
                    // Sets again the same info that toSuccessionCodeResult has already filled in.
                    result.data = new SuccessionCodeInfo(data.data.succession_id, data.data.succession_code);
                    callback.onSuccess(result);
                } else {
                    SuccessionCodeResult result = toSuccessionCodeResult((TTSuccessionCodeResult) null);
                    callback.onFailed(result);
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult data) {
                // Inner data is checked before the result is passed, because
                // toSuccessionCodeResult reads data.data for any non-null input.
                if (data != null && data.data != null) {
                    SuccessionCodeResult result = toSuccessionCodeResult(data);
                    callback.onFailed(result);
                } else {
                    SuccessionCodeResult result = toSuccessionCodeResult((TTSuccessionCodeResult) null);
                    callback.onFailed(result);

                }
            }
        });

    }

    /**
     * Same conversion rules as querySuccessionCode, with the activity and password passed to the
     * service.
     */
    public void changeSuccessionCode(Activity activity, String currentPassword, final IAccountCallback<SuccessionCodeResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).changeSuccessionCode(activity, currentPassword, new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(@Nullable TTSuccessionCodeResult data) {
                if (data != null && data.data != null) {
                    SuccessionCodeResult result = toSuccessionCodeResult(data);
                    result.data = new SuccessionCodeInfo(data.data.succession_id, data.data.succession_code);
                    callback.onSuccess(result);
                } else {
                    SuccessionCodeResult result = toSuccessionCodeResult((TTSuccessionCodeResult) null);
                    callback.onFailed(result);
                }
            }

            @Override
            public void onFailed(@Nullable TTSuccessionCodeResult data) {
                if (data != null && data.data != null) {
                    SuccessionCodeResult result = toSuccessionCodeResult(data);
                    callback.onFailed(result);
                } else {
                    SuccessionCodeResult result = toSuccessionCodeResult((TTSuccessionCodeResult) null);
                    callback.onFailed(result);

                }
            }
        });
    }

    /**
     * A non-null input must also have non-null data.data; every caller here checks that first. A
     * null input gives code -1 with placeholder ids "-1","-1".
     */
    private SuccessionCodeResult toSuccessionCodeResult(@Nullable TTSuccessionCodeResult data) {
        if (data != null) {
            SuccessionCodeResult result = new SuccessionCodeResult();
            result.code = data.code;
            result.message = data.message;
            result.data = new SuccessionCodeInfo(data.data.succession_id, data.data.succession_code);
            return result;
        }
        SuccessionCodeResult result = new SuccessionCodeResult();
        result.code = -1;
        result.message = "回调出错";
        result.data = new SuccessionCodeInfo("-1", "-1");
        return result;
    }

    /**
     * bindType and conflictUserId go to the service unchanged, and a success is dispatched with
     * isLogin false.
     */
    public void forceRebindNoUI(Context context, int bindType, int conflictUserId, final IAccountCallback<UserInfoResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class)
                .forceRebindWithoutUI(context, bindType, conflictUserId, new ICallback<TTUserInfoResult>() {

                    @Override
                    public void onSuccess(@Nullable TTUserInfoResult data) {
                        dispatchLoginResult(null, data, callback, false);
                    }

                    @Override
                    public void onFailed(@Nullable TTUserInfoResult data) {
                        if (callback != null) {
                            callback.onFailed(toUserInfoResult(data));
                        }
                    }
                });
    }

    /**
     * Finishes a login that the channel handler deferred, using the stored request, extra map and
     * user map. The stored state is not cleared afterwards, so a second call reuses it and
     * replaces activation_code.
     */
    public void verifyActivationCodeWithoutUI(String code, final IAccountCallback<UserInfoResult> callback) {
        // Without a pending request, the params are replaced by a new empty map too, even if some
        // were stored.
        if (mActivationRequest == null) {
            mActivationRequest = new LoginRequest();
            mActivationParams = new HashMap<>();
        }
        if (mActivationParams == null) {
            mActivationParams = new HashMap<>();
        }
        // Writes into the same map object that LoginManager handed to the handler, when one was
        // stored.
        mActivationParams.put("activation_code", code);
        // Falls back to a LoginManager with no user map when no deferred dispatch stored one.
        LoginManager loginManager = (mLoginExtraParams == null) ? new LoginManager() : new LoginManager(mLoginExtraParams);
        loginManager.loginWithParams(mActivationParams, mActivationRequest, callback, null);
    }

    /**
     * Same timing and failure handling as loginWithoutUI, but without a security report.
     */
    public void lastAccountLogin(final IAccountCallback<UserInfoResult> callback) {
        mStartTime = SystemClock.uptimeMillis();
        ICallback<TTUserInfoResult> iCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult data) {
                int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                SdkEventLogger.logLoginChannelSuccess(duration);
                dispatchLoginResult(null, data, callback, true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult data) {
                if (callback != null) {
                    if (data != null) {
                        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
                        SdkEventLogger.logLoginChannelFail(data.code, data.message, duration);
                    }
                    callback.onFailed(toUserInfoResult(data));
                }
            }
        };
        SdkEngine.getInstance().getComponent(ITTAccountService.class).lastAccountLogin(iCallback);
    }

    /**
     * Fails at once with code -1 "not login" when the service reports no current login, before
     * connectAccount is called. callback must be non-null on that path, and a later success is
     * dispatched with a null activity and isLogin true.
     */
    public void connectAccount(final Activity activity, int type, final IAccountCallback<UserInfoResult> callback) {
        ICallback<TTUserInfoResult> iCallback = new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(@Nullable TTUserInfoResult data) {
                dispatchLoginResult(null, data, callback, true);
            }

            @Override
            public void onFailed(@Nullable TTUserInfoResult data) {
                if (callback != null) {
                    callback.onFailed(toUserInfoResult(data));
                }
            }
        };

        ITTAccountService service = SdkEngine.getInstance().getComponent(ITTAccountService.class);
        if (!service.isLogin()) {
            TTUserInfoResult result = new TTUserInfoResult();
            // An empty user is attached so that toUserInfoResult also fills an ExtraData, using
            // the empty user's conflict id.
            result.data = new TTUserInfo();
            result.code = -1;
            result.message = "not login";
            callback.onFailed(toUserInfoResult(result));
            return;
        }
        service.connectAccount(activity, type, iCallback);
    }

    /**
     * Forwards the flag to the account service unchanged.
     */
    public void setupFacebookAutoEnabled(boolean enabled) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).setupFacebookAutoEnabled(enabled);
    }

    /**
     * A null bind info maps to null; otherwise only user type, user id, nickname and avatar url
     * are copied.
     */
    private ExtraBindData toExtraBindData(TTBindInfo data) {
        ExtraBindData result = null;
        if (data != null) {
            result = new ExtraBindData();
            result.user_type = data.user_type;
            result.userId = data.userId;
            result.nickname = data.nickname;
            result.avatar_url = data.avatar_url;
        }

        return result;
    }

    /**
     * Called only from the poor-network fallback after the login has been completed there. It
     * syncs the user id and headers, sets the auto-login flag, posts a LoginEvent on the default
     * EventBus, calls relateRedPacket and logs success, then clears mPoorNetworkLogin.
     */
    private void reportLoginSuccess(UserInfoResult data, long startTime) {
        long endTime = SystemClock.uptimeMillis();
        TTUserInfo result = LoginResultManager.getInstance().getTTUserInfo();
        if (result != null) {
            GameSdkConfig.setsUserId(result.getUserId());
            CustomerHeaderUtil.applyCustomerHeaders();
        }
        LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
        EventBus.getDefault().post(new LoginEvent());
        ServiceManager.get().getService(IRedPacketService.class).relateRedPacket();
        if (!mPoorNetworkLogin) {
            // For example, a start of 5000 and an end of 5800 log 800 ms; the value stays long
            // here, unlike the int durations elsewhere.
            long duration = endTime - startTime;
            SdkEventLogger.logLoginChannelSuccess(duration);
        }
        SdkEventLogger.logLoginSuccess(GameSdkConfig.getLoginWay());
        mPoorNetworkLogin = false;
        // Only the LoginMonitor call is inside the try. An exception there is printed after all
        // the earlier steps have already run.
        try {
            if (data != null && data.data != null && data.data.getExtraData() != null) {
                // Prefers the user id from the result's ExtraData and falls back to
                // GameSdkConfig's stored id.
                LoginMonitor.logLoginSuccess(data.data.getExtraData().getUserId(),
                        GameSdkConfig.getUniqueId(), endTime - startTime);
            } else {
                LoginMonitor.logLoginSuccess(GameSdkConfig.getsUserId(),
                        GameSdkConfig.getUniqueId(), endTime - startTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pass-through to the account service.
     */
    public boolean queryPelneFenStatus() {
        return SdkEngine.getInstance().getComponent(ITTAccountService.class).queryPelneFenStatus();
    }

    public void modifyPelneFenStatus(boolean status) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).modifyPelneFenStatus(status);
    }

    /**
     * A success becomes code 0 with an empty message and the service's uid, status, age and
     * needGate. A failure keeps code and message and zeroes the rest.
     */
    public void judgePelneFen(final IAccountCallback<PelneFenResult> callback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).judgePelneFen(new IAccountPelneFenCallback() {
            @Override
            public void onSuccess(long uid, int status, int age, boolean needGate) {
                PelneFenResult resultData = new PelneFenResult(0, "", uid, status, age, needGate);
                callback.onSuccess(resultData);
            }

            @Override
            public void onFail(int code, @NotNull String msg) {
                PelneFenResult resultData = new PelneFenResult(code, msg, 0L, 0, 0, false);
                callback.onFailed(resultData);
            }
        });
    }

    /**
     * Adapts the service's own IPelneFenCallback to the public interface, forwarding only the
     * success flag.
     */
    public void pelneFen(Activity context, final IPelneFenCallback pelneFenCallback) {
        SdkEngine.getInstance().getComponent(ITTAccountService.class).pelneFen(context,
                new com.bytedance.ttgame.sdk.module.account.api.IPelneFenCallback() {
                    @Override
                    public void onResult(boolean success) {
                        pelneFenCallback.onResult(success);
                    }
                });
    }
}
