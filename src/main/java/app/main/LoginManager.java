/*
 * Runs account requests against the SDK server through one Retrofit instance per manager: login,
 * login that also reports the channel uid, login with caller-built parameters, auth-code token
 * exchange, real-name verification and logout. A login builds its parameter map from device and
 * config identifiers, sends it asynchronously, and turns the response into a UserInfoResult
 * through buildUserInfoResult, which also writes the account id, token, create time and verified
 * flag into GameSdkConfig when the response carries data. Success and the different failure kinds
 * notify the callbacks and log through SdkEventLogger and LoginMonitor, and most paths then clear
 * the login type fields in GameSdkConfig. A -3001 result lets an optional ChannelLoginHandler take
 * over, and its later result comes back in through handleLoginResponse.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.login.LoginApi;
import com.bytedance.ttgame.channel.account.api.RealNameApi;
import com.bytedance.ttgame.channel.account.pojo.VerifyResponse;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.rocketapi.account.ExchangeData;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IExtraAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import game_sdk.packers.rocket_sdk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class LoginManager {
    private static final String LOG_TAG = "gsdk_login";
    private Gson gson = new Gson();
    /**
     * Message used for transport-level failures: buildFailureResult(null) puts it into the -3000
     * result, and it is passed as-is to tokenCallback.onFailed.
     */
    private static final String NETWORK_ERROR = "network error";

    /**
     * Created when the manager is constructed, from the registered IRetrofitService and
     * GSDK_SERVER_URL. Every API proxy in this class (LoginApi, RealNameApi) is created from this
     * one instance.
     */
    private IRetrofit retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    /**
     * Optional values from the caller. When it holds "userId", that value (cast to Long) is the
     * user reported to LoginMonitor, and buildUserInfoResult copies several typed entries from it
     * into ExtraData. It stays null with the no-argument constructor.
     */
    private HashMap<String, Object> extraParams = null;

    public LoginManager() {
    }

    public LoginManager(HashMap<String, Object> params) {
        // The map itself is stored, not a copy, so entries the caller changes later are seen by
        // later logins.
        this.extraParams = params;
    }

    /**
     * Delegates with isFromTokenLogin false and isNeedLog true, so event logging, resetUserInfo on
     * failure and the restricted-code dialog are all active.
     */
    public void login2(@Nullable final Activity activity, final LoginRequest request, final IAccountCallback<UserInfoResult> callback, ChannelLoginHandler channelLoginHandler) {
        loginWithFlags(activity, request, callback, false, channelLoginHandler, true);
    }

    /**
     * Asked only when the server answers a login with -3001. Returning false, or passing no
     * handler, makes the login fail at once with that result. Returning true means the handler
     * must later call the given IChannelCallback with JSON for an SdkUserInfo, which then
     * completes the login.
     */
    public interface ChannelLoginHandler {
        /**
         * handle channel login
         *
         * @param activity  Activity
         * @param params    login parameters
         * @param request   request
         * @param callback  callback
         * @return true if the handler took over the login
         */
        boolean handleChannelLogin(Activity activity, Map<String, Object> params, LoginRequest request, IChannelCallback<String> callback);
    }

    /**
     * Returns as soon as the request is queued, and the outcome arrives only through callback.
     * isFromTokenLogin drops the login way from failure events and skips the network-failure
     * event. isNeedLog gates success and failure events, resetUserInfo and the restricted-code
     * dialog, but LoginMonitor logging runs either way.
     */
    public void loginWithFlags(final @Nullable Activity activity, final LoginRequest request, final IAccountCallback<UserInfoResult> callback, boolean isFromTokenLogin, ChannelLoginHandler channelLoginHandler, boolean isNeedLog) {
        try {
            // Taken before the request so LoginMonitor gets the full round trip. For example, a
            // start of 1000 ms and a success at 1350 ms report 350 ms.
            final long startLoginTimestamp = System.currentTimeMillis();
            // The start-of-login event is logged here only for channels other than bsdk.
            if (!isBsdkChannel()) {
                SdkEventLogger.logLogin(null, null);
            }
            LoginApi loginApi = retrofit.create(LoginApi.class);
            // Final because the same map is also handed to channelLoginHandler in the -3001
            // branch, so the handler sees exactly the fields that were sent.
            final Map<String, Object> params = new HashMap<>();
            params.put("iid", AppLogContext.getInstance().getInstallId());
            params.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            params.put("adjust_id", GameSdkConfig.getAdid());
            params.put("channel_id", request.getChannelId());
            params.put("data", request.getData());
            // The key is added only when true, so a false value is sent as no is_quote key at all
            // rather than as false.
            if (request.isQuote()) {
                params.put("is_quote", request.isQuote());
            }
            params.put("login_id",GameSdkConfig.getLoginId());
            params.put("ui_flag",GameSdkConfig.getUiFlag());
            final Call<SdkUserInfo> loginCall = loginApi.login(true, params);
            // The loading indicator is shown only for a bsdk channel with a live activity. Each
            // completion path below hides it under the same condition.
            if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                LoadingHelper.showLoading(activity);
            }
            loginCall.enqueue(new ApiCallback<SdkUserInfo>() {
                // Handles any response that reached the server, and branches on the code that
                // buildUserInfoResult extracts: 0, -3001 or anything else.
                @Override
                public void onResponse(Call<SdkUserInfo> call, ApiResponse2<SdkUserInfo> response) {
                    // Hidden before the callback check, so the indicator is dismissed even when no
                    // callback was given.
                    if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingHelper.hideLoading(activity);
                    }
                    // Without a callback nothing else happens here: no events, no monitor logging
                    // and no clearing of the login type fields.
                    if (null == callback) {
                        return;
                    }

                    // Besides building the result, this writes the account id, token, create time
                    // and verified flag into GameSdkConfig whenever the body carries data. A
                    // missing body gives code -1, which falls into the generic failure branch.
                    UserInfoResult resultData = buildUserInfoResult(response.body(), request);
                    if (resultData.code == 0) {
                        long loginSuccessTimestamp = System.currentTimeMillis();
                        // The caller is notified first. Only afterwards are LoginEvent posted, the
                        // red packet related and the user info synced.
                        callback.onSuccess(resultData);
                        EventBus.getDefault().post(new LoginEvent());
                        ServiceManager.get().getService(IRedPacketService.class).relateRedPacket();
                        UserInfoHelper.syncUserInfo(response.body().getData());
                        if (isNeedLog) {
                            if (isBsdkChannel()) {
                                SdkEventLogger.logLoginSuccess(GameSdkConfig.getLoginWay());
                            } else {
                                SdkEventLogger.logLoginSuccess(null);
                            }
                        }
                        // Wrapped so that a "userId" entry that is not a Long, or any monitor
                        // error, is only logged and does not stop the clearing below.
                        try {
                            if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                                LoginMonitor.logLoginSuccess((Long) LoginManager.this.extraParams.get("userId"), GameSdkConfig.getUniqueId(), loginSuccessTimestamp - startLoginTimestamp);
                            } else {
                                LoginMonitor.logLoginSuccess(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), loginSuccessTimestamp - startLoginTimestamp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.tag(LOG_TAG).e(e);
                        }

                        // Login type and phone login type are cleared after the attempt so the
                        // next login starts with them empty.
                        GameSdkConfig.setLoginType("");
                        GameSdkConfig.setPhoneLoginType("");
                    } else if(resultData.code == -3001) {
                        SdkEventLogger.logActivationCodeRestricted();
                        IChannelCallback channelCallback = new IChannelCallback<String>() {
                            @Override
                            public void onResult(int resultCode, String data) {
                                SdkUserInfo nativeUserInfo;
                                try {
                                    // The channel's data is parsed as an SdkUserInfo. Unparseable
                                    // or empty JSON becomes code -3000, which handleLoginResponse
                                    // treats as a network failure.
                                    nativeUserInfo = gson.fromJson(data, SdkUserInfo.class);
                                    if (null == nativeUserInfo) {
                                        nativeUserInfo = new SdkUserInfo();
                                        nativeUserInfo.setCode(-3000);
                                    }
                                } catch (Exception e){
                                    nativeUserInfo = new SdkUserInfo();
                                    nativeUserInfo.setCode(-3000);
                                }
                                String logId = null;
                                try{
                                    // Reading ttLogId is best effort. A missing field or JSON that
                                    // is not an object leaves logId null.
                                    logId = new JsonParser().parse(data).getAsJsonObject().get("ttLogId").getAsString();
                                }catch (Exception e){

                                }

                                // No tokenCallback exists in this flow, so null is passed, and
                                // handleLoginResponse checks for it.
                                handleLoginResponse(activity, nativeUserInfo, request, startLoginTimestamp, callback, logId,null);
                            }
                        };

                        // When the handler returns true, nothing is reported here and the login
                        // type is not cleared. Both happen later in handleLoginResponse. Otherwise
                        // the -3001 result goes to the caller now, without resetUserInfo or a
                        // SdkEventLogger failure event.
                        if (null == channelLoginHandler || !channelLoginHandler.handleChannelLogin(activity, params, request, channelCallback)) {
                            callback.onFailed(resultData);
                            if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                                LoginMonitor.logLoginFail(resultData.code, resultData.message, (Long) LoginManager.this.extraParams.get("userId"));
                            } else {
                                LoginMonitor.logLoginFailWithoutUser(resultData.code, resultData.message);
                            }
                        }
                    } else {
                        if (isNeedLog) {
                            // The login way is included only for bsdk channels and only when this
                            // is not a token login. Otherwise null is logged in its place.
                            if (isBsdkChannel() && !isFromTokenLogin) {
                                SdkEventLogger.logLoginFail(GameSdkConfig.getLoginWay(), resultData.code, resultData.message, getLogId(response));
                            } else {
                                SdkEventLogger.logLoginFail(null, resultData.code, resultData.message, getLogId(response));
                            }
                        }
                        if (isNeedLog) {
                            // User info is reset only when isNeedLog is set. A quiet login
                            // (isNeedLog false) keeps the values buildUserInfoResult may have just
                            // written.
                            resetUserInfo();
                        }
                        //restricted code
                        if (null != activity && !activity.isFinishing() && LoginErrorCodes.isRestrictedCode(resultData.code) && isNeedLog) {
                            // Reached for restricted codes with a live activity and isNeedLog set.
                            // The failure callback is deferred until the user confirms the dialog.
                            // In every other case a toast is shown when an activity was given and
                            // the callback fails at once.
                            LoginFailDialog loginFailDialog = new LoginFailDialog(activity, R.style.account_loader_lifecycle_dialog);
                            loginFailDialog.showMessage(resultData.message, new LoginFailDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    callback.onFailed(resultData);
                                }
                            });
                        } else {
                            if (null != activity) {
                                // The toast uses the application context, so it still shows when
                                // the passed activity is finishing.
                                ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), resultData.message);
                            }
                            callback.onFailed(resultData);
                        }

                        // Monitor logging runs even when isNeedLog is false, unlike the
                        // SdkEventLogger events above.
                        if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                            LoginMonitor.logLoginFail(resultData.code, resultData.message, (Long) LoginManager.this.extraParams.get("userId"));
                        } else {
                            LoginMonitor.logLoginFailWithoutUser(resultData.code, resultData.message);
                        }

                        GameSdkConfig.setLoginType("");
                        GameSdkConfig.setPhoneLoginType("");
                    }
                }

                // A transport failure with no server response. The caller always gets the
                // synthetic -3000 "network error" result from buildFailureResult(null).
                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                    if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingHelper.hideLoading(activity);
                    }
                    if (isNeedLog) {
                        resetUserInfo();
                    }
                    if (null != callback) {
                        callback.onFailed(buildFailureResult(null));
                    }
                    // The detailed event uses the localized network-error string as its message
                    // and keeps the throwable's message inside the detail JSON under code -3000.
                    if (!isFromTokenLogin && isNeedLog) {
                        if (isBsdkChannel()) {
                            SdkEventLogger.logLoginFailDetailed(GameSdkConfig.getLoginWay(), -3000, SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error),
                                    SdkEventLogger.buildDetailErrorJsonWithCode(-3000, t.getMessage()),
                                    null);
                        } else {
                            SdkEventLogger.logLoginFailDetailed(null, -3000, SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error),
                                    SdkEventLogger.buildDetailErrorJsonWithCode(-3000, t.getMessage()),
                                    null);
                        }
                    }
                    // LoginMonitor is told about the failure only when a throwable was supplied.
                    if (null != t) {
                        if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                            LoginMonitor.logLoginFail(-3000, t.getMessage(), (Long) LoginManager.this.extraParams.get("userId"));
                        } else {
                            LoginMonitor.logLoginFailWithoutUser(-3000, t.getMessage());
                        }
                    }

                    GameSdkConfig.setLoginType("");
                    GameSdkConfig.setPhoneLoginType("");
                }
            });
        } catch (Exception e) {
            // Reached if building the parameters or queueing the call throws. The loading
            // indicator is hidden and the login type fields cleared, but the callback is not
            // called on this path.
            e.printStackTrace();
            Timber.tag(LOG_TAG).e(e);
            if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                LoadingHelper.hideLoading(activity);
            }

            GameSdkConfig.setLoginType("");
            GameSdkConfig.setPhoneLoginType("");
        }

    }

    /**
     * Follows the same steps as loginWithFlags with logging always on, plus tokenCallback: it
     * receives the channel uid on success and the decimal result code or NETWORK_ERROR on failure.
     * tokenCallback must be non-null, because the response paths call it without a check.
     */
    public void loginWithExtraCallback(final @Nullable Activity activity, final LoginRequest request, final IAccountCallback<UserInfoResult> callback, final IExtraAccountCallback<String> tokenCallback,
                                       boolean isFromTokenLogin, ChannelLoginHandler channelLoginHandler) {
        try {
            final long startLoginTimestamp = System.currentTimeMillis();
            if (!isBsdkChannel()) {
                SdkEventLogger.logLogin(null, null);
            }
            LoginApi loginApi = retrofit.create(LoginApi.class);
            final Map<String, Object> params = new HashMap<>();
            params.put("iid", AppLogContext.getInstance().getInstallId());
            params.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            params.put("adjust_id", GameSdkConfig.getAdid());
            params.put("channel_id", request.getChannelId());
            // Unlike loginWithFlags, no is_quote key is sent here.
            params.put("data", request.getData());
            params.put("login_id",GameSdkConfig.getLoginId());
            params.put("ui_flag",GameSdkConfig.getUiFlag());
            final Call<SdkUserInfo> loginCall = loginApi.login(true, params);
            if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                LoadingHelper.showLoading(activity);
            }
            loginCall.enqueue(new ApiCallback<SdkUserInfo>() {
                @Override
                public void onResponse(Call<SdkUserInfo> call, ApiResponse2<SdkUserInfo> response) {
                    if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingHelper.hideLoading(activity);
                    }
                    if (null == callback) {
                        return;
                    }

                    UserInfoResult resultData = buildUserInfoResult(response.body(), request);
                    if (resultData.code == 0) {
                        long loginSuccessTimestamp = System.currentTimeMillis();
                        callback.onSuccess(resultData);
                        // The channel uid from the response data goes to tokenCallback right after
                        // the main callback succeeds.
                        tokenCallback.onSuccess(response.body().getData().getChannel_uid());
                        ServiceManager.get().getService(IRedPacketService.class).relateRedPacket();
                        UserInfoHelper.syncUserInfo(response.body().getData());
                        // The success event is always logged in this flow, because there is no
                        // isNeedLog flag.
                        if (isBsdkChannel()) {
                            SdkEventLogger.logLoginSuccess(GameSdkConfig.getLoginWay());
                        } else {
                            SdkEventLogger.logLoginSuccess(null);
                        }
                        try {
                            if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                                LoginMonitor.logLoginSuccess((Long) LoginManager.this.extraParams.get("userId"), GameSdkConfig.getUniqueId(), loginSuccessTimestamp - startLoginTimestamp);
                            } else {
                                LoginMonitor.logLoginSuccess(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), loginSuccessTimestamp - startLoginTimestamp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.tag(LOG_TAG).e(e);
                        }

                        GameSdkConfig.setLoginType("");
                        GameSdkConfig.setPhoneLoginType("");
                    } else if(resultData.code == -3001) {
                        // The same -3001 takeover as in loginWithFlags. The only difference is
                        // that tokenCallback is passed on, so handleLoginResponse can report to
                        // it.
                        SdkEventLogger.logActivationCodeRestricted();
                        IChannelCallback channelCallback = new IChannelCallback<String>() {
                            @Override
                            public void onResult(int resultCode, String data) {
                                SdkUserInfo nativeUserInfo;
                                try {
                                    nativeUserInfo = gson.fromJson(data, SdkUserInfo.class);
                                    if (null == nativeUserInfo) {
                                        nativeUserInfo = new SdkUserInfo();
                                        nativeUserInfo.setCode(-3000);
                                    }
                                } catch (Exception e){
                                    nativeUserInfo = new SdkUserInfo();
                                    nativeUserInfo.setCode(-3000);
                                }
                                String logId = null;
                                try{
                                    logId = new JsonParser().parse(data).getAsJsonObject().get("ttLogId").getAsString();
                                }catch (Exception e){

                                }

                                handleLoginResponse(activity, nativeUserInfo, request, startLoginTimestamp, callback, logId, tokenCallback);
                            }
                        };

                        if (null == channelLoginHandler || !channelLoginHandler.handleChannelLogin(activity, params, request, channelCallback)) {
                            callback.onFailed(resultData);
                            // The token failure carries the code as text. For example, -3001
                            // becomes "-3001".
                            tokenCallback.onFailed(String.valueOf(resultData.code));
                            if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                                LoginMonitor.logLoginFail(resultData.code, resultData.message, (Long) LoginManager.this.extraParams.get("userId"));
                            } else {
                                LoginMonitor.logLoginFailWithoutUser(resultData.code, resultData.message);
                            }
                        }
                    } else {
                        // Unlike loginWithFlags, a bsdk channel includes the login way here even
                        // for token logins.
                        if (isBsdkChannel()) {
                            SdkEventLogger.logLoginFail(GameSdkConfig.getLoginWay(), resultData.code, resultData.message, getLogId(response));
                        } else {
                            SdkEventLogger.logLoginFail(null, resultData.code, resultData.message, getLogId(response));
                        }

                        // User info is reset unconditionally on a server-side failure in this
                        // flow.
                        resetUserInfo();
                        //restricted code
                        if (null != activity && !activity.isFinishing() && LoginErrorCodes.isRestrictedCode(resultData.code)) {
                            // When the user confirms the dialog, both callbacks are notified, in
                            // the same order as the immediate path below.
                            LoginFailDialog loginFailDialog = new LoginFailDialog(activity, R.style.account_loader_lifecycle_dialog);
                            loginFailDialog.showMessage(resultData.message, new LoginFailDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    callback.onFailed(resultData);
                                    tokenCallback.onFailed(String.valueOf(resultData.code));
                                }
                            });
                        } else {
                            if (null != activity) {
                                ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), resultData.message);
                            }
                            callback.onFailed(resultData);
                            tokenCallback.onFailed(String.valueOf(resultData.code));
                        }

                        if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                            LoginMonitor.logLoginFail(resultData.code, resultData.message, (Long) LoginManager.this.extraParams.get("userId"));
                        } else {
                            LoginMonitor.logLoginFailWithoutUser(resultData.code, resultData.message);
                        }

                        GameSdkConfig.setLoginType("");
                        GameSdkConfig.setPhoneLoginType("");
                    }
                }

                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                    if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingHelper.hideLoading(activity);
                    }
                    // The user info is reset and both callbacks learn of a network failure. The
                    // main callback gets -3000 and the token callback gets NETWORK_ERROR.
                    resetUserInfo();
                    if (null != callback) {
                        callback.onFailed(buildFailureResult(null));
                        tokenCallback.onFailed(NETWORK_ERROR);
                    }
                    // This event logs the raw throwable message rather than the localized string
                    // used by loginWithFlags.
                    if (!isFromTokenLogin) {
                        if (isBsdkChannel()) {
                            SdkEventLogger.logLoginFail(GameSdkConfig.getLoginWay(), -3000, t.getMessage(), null);
                        } else {
                            SdkEventLogger.logLoginFail(null, -3000, t.getMessage(), null);
                        }
                    }
                    if (null != t) {
                        if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                            LoginMonitor.logLoginFail(-3000, t.getMessage(), (Long) LoginManager.this.extraParams.get("userId"));
                        } else {
                            LoginMonitor.logLoginFailWithoutUser(-3000, t.getMessage());
                        }
                    }

                    GameSdkConfig.setLoginType("");
                    GameSdkConfig.setPhoneLoginType("");
                }
            });
        } catch (Exception e) {
            // The indicator is hidden and the login type cleared as in loginWithFlags. Neither
            // callback is notified on this path.
            if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
                LoadingHelper.hideLoading(activity);
            }

            e.printStackTrace();
            Timber.tag(LOG_TAG).e(e);
            GameSdkConfig.setLoginType("");
            GameSdkConfig.setPhoneLoginType("");
        }

    }

    /**
     * The caller supplies the complete request map, and no loading UI is used. Every outcome goes
     * to handleLoginResponse with a null activity. The user-center result logged is 1 only for
     * code 0, and 0 for any other code, a missing body or a transport failure.
     */
    public void loginWithParams(Map<String, Object> params, final LoginRequest request, final IAccountCallback<UserInfoResult> callback,
                                final IExtraAccountCallback<String> tokenCallback) {
        final long startLoginTimestamp = System.currentTimeMillis();

        retrofit.create(LoginApi.class).login(true, params)
                .enqueue(new ApiCallback<SdkUserInfo>() {
                    @Override
                    public void onResponse(Call<SdkUserInfo> call, ApiResponse2<SdkUserInfo> response) {
                        // The log id comes from the response headers, so it is available whether
                        // or not a body was parsed.
                        String logId = getLogId(response);
                        if (null != response.body()) {
                            if (response.body().getCode() == 0) {
                                SdkEventLogger.logUserCenterAccountResult(1, null, null);
                            } else {
                                SdkEventLogger.logUserCenterAccountResult(0, null, null);
                            }
                            handleLoginResponse(null, response.body(), request, startLoginTimestamp, callback, logId, tokenCallback);
                        } else {
                            SdkEventLogger.logUserCenterAccountResult(0, null, null);
                            // A missing body is turned into a synthetic -3000 result, so
                            // handleLoginResponse takes its network-failure branch.
                            SdkUserInfo sdkUserInfo = new SdkUserInfo();
                            sdkUserInfo.setCode(-3000);
                            handleLoginResponse(null, sdkUserInfo, request, startLoginTimestamp, callback, logId, tokenCallback);
                        }
                    }

                    @Override
                    public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                        SdkEventLogger.logUserCenterAccountResult(0, null, null);
                        // A transport failure also becomes -3000, but with no log id because there
                        // are no response headers.
                        SdkUserInfo sdkUserInfo = new SdkUserInfo();
                        sdkUserInfo.setCode(-3000);
                        handleLoginResponse(null, sdkUserInfo, request, startLoginTimestamp, callback, null, tokenCallback);
                    }
                });
    }

    /**
     * Shared completion step for channel-handler results and loginWithParams. Code 0 succeeds,
     * -3000 is reported as a network failure with the generic message, and any other code fails
     * with the server's own code and message. tokenCallback may be null.
     */
    private void handleLoginResponse(final Activity activity, SdkUserInfo response,
                                     final LoginRequest request, long startLoginTimestamp,
                                     final IAccountCallback<UserInfoResult> callback,
                                     String logId,
                                     final IExtraAccountCallback<String> tokenCallback) {
        if (null != activity && !activity.isFinishing() && isBsdkChannel()) {
            LoadingHelper.hideLoading(activity);
        }
        // Without a callback the method returns before anything else, including the clearing of
        // the login type fields at the end.
        if (null == callback) {
            return;
        }

        UserInfoResult resultData = buildUserInfoResult(response, request);
        if (resultData.code == 0) {
            long loginSuccessTimestamp = System.currentTimeMillis();
            callback.onSuccess(resultData);
            if (tokenCallback != null) {
                // When present, tokenCallback receives the channel uid from the response data
                // after the main success callback.
                tokenCallback.onSuccess(response.getData().getChannel_uid());
            }
            ServiceManager.get().getService(IRedPacketService.class).relateRedPacket();
            UserInfoHelper.syncUserInfo(response.getData());
            if (isBsdkChannel()) {
                SdkEventLogger.logLoginSuccess(GameSdkConfig.getLoginWay());
            } else {
                SdkEventLogger.logLoginSuccess(null);
            }

            try {
                if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                    LoginMonitor.logLoginSuccess((Long) LoginManager.this.extraParams.get("userId"), GameSdkConfig.getUniqueId(), loginSuccessTimestamp - startLoginTimestamp);
                } else {
                    LoginMonitor.logLoginSuccess(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), loginSuccessTimestamp - startLoginTimestamp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag(LOG_TAG).e(e);
            }

        } else {
            // A -4001 result also shows its message as a toast, but only when an application
            // context exists. The failure handling below still runs.
            if (resultData.code == -4001 && SdkCoreData.getInstance().getAppContext() != null) {
                ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), resultData.message);
            }
            // -3000 marks network-like failures, including the synthetic ones made for unparseable
            // channel data or a missing body. Every other nonzero code is a server-side rejection.
            if (resultData.code != -3000) {
                if (isBsdkChannel()) {
                    SdkEventLogger.logLoginFail(GameSdkConfig.getLoginWay(), response.getCode(), response.getMessage(), logId);
                } else {
                    SdkEventLogger.logLoginFail(null, response.getCode(), response.getMessage(), logId);
                }

                // The reset comes before the callbacks, so callers that read GameSdkConfig when
                // they are notified no longer see the rejected login's id or token.
                resetUserInfo();
                callback.onFailed(resultData);
                if (tokenCallback != null) {
                    tokenCallback.onFailed(String.valueOf(resultData.code));
                }

                if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                    LoginMonitor.logLoginFail(resultData.code, resultData.message, (Long) LoginManager.this.extraParams.get("userId"));
                } else {
                    LoginMonitor.logLoginFailWithoutUser(resultData.code, resultData.message);
                }
            } else {
                // The caller gets the fixed -3000 "network error" result, while the event below
                // keeps whatever message the response carried.
                callback.onFailed(buildFailureResult(null));
                if (tokenCallback != null) {
                    tokenCallback.onFailed(NETWORK_ERROR);
                }
                if (isBsdkChannel()) {
                    SdkEventLogger.logLoginFail(GameSdkConfig.getLoginWay(), -3000, response.getMessage(), null);
                } else {
                    SdkEventLogger.logLoginFail(null, -3000, response.getMessage(), null);
                }
                if (LoginManager.this.extraParams != null && LoginManager.this.extraParams.containsKey("userId")) {
                    LoginMonitor.logLoginFail(-3000, response.getMessage(), (Long) LoginManager.this.extraParams.get("userId"));
                } else {
                    LoginMonitor.logLoginFailWithoutUser(-3000, response.getMessage());
                }

                resetUserInfo();
            }
        }

        // Reached on every path past the callback check, so both login type fields are empty after
        // any completed handling.
        GameSdkConfig.setLoginType("");
        GameSdkConfig.setPhoneLoginType("");
    }

    /**
     * Trades an auth code for an SDK open id and access token. On success both are saved and the
     * red packet is related. On any failure both are overwritten with empty strings. callback is
     * optional.
     */
    public void exchangeToken(String authCode, final IAccountCallback<ExchangeTokenResponse> callback) {
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("code", authCode);

        loginApi.exchangeAccessToken(true, params).enqueue(new ApiCallback<ExchangeTokenResponse>() {
            @Override
            public void onResponse(Call<ExchangeTokenResponse> call, ApiResponse2<ExchangeTokenResponse> response) {
                // Success needs every link to be present: a response, its body, isSuccess() on
                // that body and non-null data.
                if (null != response && null != response.body() && response.body().isSuccess()
                        && response.body().data != null) {
                    ExchangeData exchangeData = response.body().data;
                    saveTokens(exchangeData.sdkOpenId, exchangeData.accessToken);
                    ServiceManager.get().getService(IRedPacketService.class).relateRedPacket();
                    if (null != callback) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    // Cleared before the caller is told, so a failed exchange does not leave the
                    // previous id and token in GameSdkConfig.
                    saveTokens("", "");
                    if (null != callback) {
                        if (null != response) {
                            // The server's body is passed through. It may be null when the
                            // response arrived without a parsed body.
                            callback.onFailed(response.body());
                        } else {
                            // The synthetic -1 "unknown" result is used only when the response
                            // object itself is null.
                            callback.onFailed(buildErrorResponse(-1, "unknown"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ExchangeTokenResponse> call, Throwable t) {
                saveTokens("", "");
                if (null != callback) {
                    // A transport failure is reported as -3000 with NETWORK_ERROR.
                    callback.onFailed(buildErrorResponse(-3000, NETWORK_ERROR));
                }
            }
        });
    }

    /**
     * Writes the open id and access token together, so the two fields are always set as a pair by
     * this class.
     */
    private void saveTokens(String sdkOpenId, String accessToken) {
        GameSdkConfig.setUniqueId(sdkOpenId);
        GameSdkConfig.setAccessToken(accessToken);
    }

    /**
     * Sends the current SDK open id with the given name and identity number. Only a successful
     * response that also has a callback marks the account as verified in GameSdkConfig.
     */
    public void verifyRealName(final Context context, final String userName, final String idcard, final IAccountCallback<UserInfoResult> callback) {
        RealNameApi realNameApi = retrofit.create(RealNameApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_open_id", GameSdkConfig.getUniqueId());
        params.put("real_name", userName);
        String identity = idcard;
        params.put("identity_number", identity);
        realNameApi.realNameVerify(true, params).enqueue(new ApiCallback<VerifyResponse>() {
            @Override
            public void onResponse(Call<VerifyResponse> call, ApiResponse2<VerifyResponse> response) {
                VerifyResponse data = response.body();
                // All three conditions must hold. With no callback, even a successful response
                // goes to the else branch and the verified flag is not set.
                if (null != data && data.isSuccess() && null != callback) {
                    GameSdkConfig.setsIsVerify(true);

                    UserInfoResult userInfo = new UserInfoResult();
                    userInfo.code = data.code;
                    userInfo.message = data.message;

                    Timber.tag(LOG_TAG).d("gsdk realNameVerify success");
                    callback.onSuccess(userInfo);
                } else {
                    UserInfoResult userInfo = new UserInfoResult();
                    // The server's code and message are used when a body exists. A missing body
                    // becomes the -3000 network-error result.
                    if (data != null) {
                        userInfo.code = data.code;
                        userInfo.message = data.message;
                    } else {
                        userInfo = buildFailureResult(null);
                    }
                    if (null != callback) {
                        if (null != data) Timber.tag(LOG_TAG).d("gsdk realNameVerify fail, code = " + data.code);
                        callback.onFailed(userInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyResponse> call, Throwable t) {
                if (null != callback) {
                    Timber.tag(LOG_TAG).d("gsdk realNameVerify fail, network timeout");
                    callback.onFailed(buildFailureResult(null));
                }
            }
        });
    }

    /**
     * Logs the logout, then sends the stored access token plus the given extra entries. The
     * extraParams parameter hides the field of the same name and must be non-null for putAll. On
     * code 0, local state is cleared and a logout broadcast is sent.
     */
    public void logout(final Context context, HashMap<String, Object> extraParams, final IAccountCallback<UserInfoResult> callback) {

        SdkCoreData.getInstance().sendLog("logout", null);

        LoginApi loginApi = retrofit.create(LoginApi.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", GameSdkConfig.getAccessToken());
        // Added after the token, so an extra entry named "token" replaces the stored access token
        // in the request.
        params.putAll(extraParams);
        loginApi.logout(true, params).enqueue(new ApiCallback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, ApiResponse2<SdkUserInfo> response) {
                SdkUserInfo data = response.body();
                if (null != data && data.getCode() == 0) {
                    if (null != context) {
                        // The broadcast is sent before resetUserInfo, so the open id it carries is
                        // the one of the account being logged out.
                        Intent intent = new Intent("com.bytedance.ttgame.module.account.LOGOUT");
                        intent.putExtra("gsdk_sdk_open_id", GameSdkConfig.getUniqueId());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    if (context != null) {
                        // The auto-login flag is set to false, so the stored login is not resumed
                        // automatically.
                        LoginFlagStore.putBoolean("is_auto_login", false, context.getApplicationContext());
                    }

                    if (context != null) {
                        LoginFlagStore.putBoolean("is_auto_login", false, context.getApplicationContext());
                    }

                    // The user info is cleared only after the broadcast and the flag update, and
                    // before the caller is told of success.
                    resetUserInfo();

                    UserInfoResult userInfo = new UserInfoResult();
                    userInfo.code = data.getCode();
                    userInfo.message = data.getMessage();
                    callback.onSuccess(userInfo);

                    Timber.tag(LOG_TAG).d("gsdk logout success");
                } else {
                    // With a body, the server's code and message are passed on. Without one, the
                    // caller gets -3000 "network error".
                    callback.onFailed(buildFailureResult(data));
                    if (null != data) Timber.tag(LOG_TAG).d("gsdk logout fail code = ", data.getCode());
                }
            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                Timber.tag(LOG_TAG).d("gsdk logout fail, network timeout");
                if (null != callback) {
                    callback.onFailed(buildFailureResult(null));
                }
            }
        });
    }

    /**
     * Turns a server response into the caller's result. When data and request are both present, it
     * also copies account fields into GameSdkConfig and UserCreateTimeHolder, and it fills
     * ExtraData from the request, cloud config, stored flags and extraParams.
     */
    private UserInfoResult buildUserInfoResult(SdkUserInfo sdkUserInfo, LoginRequest request) {
        UserInfoResult userInfoResult = new UserInfoResult();
        // Short results: a null body gives code -1 with a null message. A body with, say, code
        // 1001 and no data gives code 1001 and its message, with no data and no config writes.
        if (null == sdkUserInfo || null == sdkUserInfo.getData() || null == request) {
            if (null != sdkUserInfo) {
                userInfoResult.code = sdkUserInfo.getCode();
                userInfoResult.message = sdkUserInfo.getMessage();
            } else {
                userInfoResult.code = -1;
            }

            return userInfoResult;
        }
        userInfoResult.message = sdkUserInfo.getMessage();
        userInfoResult.code = sdkUserInfo.getCode();
        UserInfo userInfo = new UserInfo();
        // These writes happen whatever the result code is, as long as data is present, so a
        // nonzero-code response with data still updates the stored id, token, create time and
        // verified flag.
        UserCreateTimeHolder.setUserCreateTime(sdkUserInfo.getData().getCreateTime());
        GameSdkConfig.setUniqueId(sdkUserInfo.getData().getSdkOpenId());
        GameSdkConfig.setAccessToken(sdkUserInfo.getData().getAccessToken());
        GameSdkConfig.setUserCreateTime(sdkUserInfo.getData().getCreateTime());
        GameSdkConfig.setsIsVerify(sdkUserInfo.getData().isVerified());
        userInfo.setToken(sdkUserInfo.getData().getAccessToken());
        // The guest flag comes from the request's user type. Type 1 gives guest true, and any
        // other value, such as 2, gives false.
        ExtraData extraData = new ExtraData();
        // user type 1 is a guest account
        extraData.setGuest(1 == request.getUserType());
        extraData.setUserType(request.getUserType());
        extraData.setVerified(sdkUserInfo.getData().isVerified());
        extraData.setIdentityType(CloudConfigManager.getInstance().getIdentityType());
        if (SdkCoreData.getInstance().getConfig() != null) {
            extraData.setChannel(SdkCoreData.getInstance().getConfig().channel);
        }
        if (SdkCoreData.getInstance().getAppContext() != null) {
            // The guest-entrance flag is read with a default of true when nothing has been stored.
            extraData.setGuestEntrance(LoginFlagStore.getBoolean("is_guest_entrance", SdkCoreData.getInstance().getAppContext(), true));
        }
        if (null != LoginManager.this.extraParams) {
            // Each value is cast to a fixed type. A missing key yields null. A wrong type throws,
            // the exception is only logged, and the fields after it stay unset: for example, a
            // non-String "nickName" leaves avatarUrl, token and the rest unset.
            try {
                extraData.setUserId((Long) LoginManager.this.extraParams.get("userId"));
                extraData.setNickname((String) LoginManager.this.extraParams.get("nickName"));
                extraData.setAvatarUrl((String) LoginManager.this.extraParams.get("avatarUrl"));
                extraData.setToken((String) LoginManager.this.extraParams.get("token"));
                extraData.setBound((Boolean) LoginManager.this.extraParams.get("isBound"));
                extraData.setLoginTime((Long) LoginManager.this.extraParams.get("loginTime"));
                extraData.setHasPwd((Boolean) LoginManager.this.extraParams.get("hasPwd"));
                extraData.setMobile((String) LoginManager.this.extraParams.get("mobile"));
                // The bind-info list is copied only when the key exists, so an absent key leaves
                // any default in ExtraData untouched.
                if (LoginManager.this.extraParams.containsKey("i18n_bind_infos")) {
                    extraData.setI18nBindData((List) LoginManager.this.extraParams.get("i18n_bind_infos"));
                }
                extraData.setBindType((Integer) LoginManager.this.extraParams.get("bindType"));
                extraData.setBindStatus((Integer) LoginManager.this.extraParams.get("bindStatus"));
            } catch (Exception e) {
                Timber.tag(LOG_TAG).e(e);
            }
        }
        extraData.setChannelId(request.getChannelId());
        // Set last, so the request's user id replaces any "userId" copied from extraParams above.
        extraData.setUserId(request.getUserId());
        userInfo.setExtraData(extraData);
        userInfoResult.data = userInfo;
        return userInfoResult;
    }

    /**
     * Clears both the create time held in UserCreateTimeHolder and the user info kept by
     * GameSdkConfig.
     */
    private void resetUserInfo() {
        UserCreateTimeHolder.setUserCreateTime("");
        GameSdkConfig.resetUserInfo();
    }

    /**
     * Copies the code and message from a given response. With null, it returns the generic network
     * failure: code -3000 and NETWORK_ERROR.
     */
    private UserInfoResult buildFailureResult(SdkUserInfo sdkUserInfo) {
        UserInfoResult failureResult = new UserInfoResult();
        if (null != sdkUserInfo) {
            failureResult.message = sdkUserInfo.getMessage();
            failureResult.code = sdkUserInfo.getCode();
        } else {
            failureResult.message = NETWORK_ERROR;
            failureResult.code = -3000;
        }
        return failureResult;
    }

    /**
     * Builds an ExchangeTokenResponse with only code and message set, for exchange failures that
     * have no server body.
     */
    private ExchangeTokenResponse buildErrorResponse(int code, String message) {
        ExchangeTokenResponse errorResponse = new ExchangeTokenResponse();
        errorResponse.code = code;
        errorResponse.message = message;
        return errorResponse;
    }

    /**
     * True only when the configured channel op is exactly "bsdk" or "bsdkintl". The comparison is
     * case-sensitive, and the config is read again on every call.
     */
    private boolean isBsdkChannel() {
        return "bsdk".equals(SdkCoreData.getInstance().getConfig().getChannelOp())
                || "bsdkintl".equals(SdkCoreData.getInstance().getConfig().getChannelOp());
    }

    /**
     * Scans every header and keeps the value of the last one named exactly "x-tt-logid",
     * case-sensitively. For example, headers x-tt-logid:a and X-TT-LOGID:b yield "a". The result
     * is null for a null response, no headers or no match.
     */
    public static String getLogId(ApiResponse2 response) {
        if (response == null) {
            return null;
        }
        List<Header> headers = response.headers();
        String logId = null;
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                if ("x-tt-logid".equals(header.getName())) {
                    logId = header.getValue();
                }
            }
        }
        return logId;
    }
}
