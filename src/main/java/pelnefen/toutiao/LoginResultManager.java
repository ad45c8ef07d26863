/*
 * Turns the results of three login flows into UI actions, analytics events, monitor metrics and
 * saved accounts: third-party authorization through a passport callback, switching to a saved
 * account, and automatic login. authorizeCallback builds a PassportLoginCallback. On success it
 * converts the passport profile with adaptPassport, may offer to bind a visitor account, and then
 * calls requestLogin. requestLogin posts to the game account server, then merges the passport
 * fields into the server's UserInfoData through copyPassportUserInfo before saving it and
 * notifying the listener. autoLoginResult and switchAccountResult react to Resource statuses, and
 * autoLoginResult keeps its last non-loading result for later error reports. One lazily created
 * instance holds that state, and ttUserInfo is a static field set from outside.
 */
package pelnefen.toutiao;

import app.toutiao.LoginEventReporter;
import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.livedata.NetworkOnlyBoundResource;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.TipsAuthBindVisitorDialog;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.switchaccount.viewmodel.SwitchAccountViewModel;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.ui.BaseGameActivity;

import app.main.LoginFlagStore;
import app.main.CertErrorChecker;
import app.main.CloudConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 *  预处理登录结果回调，以处理适配、埋点、提示等；再渲染页面ui
 */
public class LoginResultManager implements AccountResultHandler {
    /**
     * Timber tag for login traces; the same literal is also used directly in hasPassword.
     */
    private static final String LOG_TAG = "gsdk_login";
    /**
     * Passed as the first argument of LoginEventReporter.rebindResult when the visitor bind
     * succeeds; REBIND_FAIL_TYPE marks the failure case.
     */
    private int REBIND_SUCCESS_TYPE = 1;
    private int REBIND_FAIL_TYPE = 2;
    /**
     * Compared case-insensitively with TTSwitchAccountResponse.message, so "SUCCESS" or "Success"
     * also count as a successful switch.
     */
    private static final String SUCCESS_STATUS = "success";
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile LoginResultManager INSTANCE;
    /**
     * Static, so every caller of getTTUserInfo and setTTUserInfo shares one value; the class only
     * reads it in switchAccountResult.
     */
    private static TTUserInfo ttUserInfo;
    /**
     * Holds the data of the last non-LOADING resource seen by autoLoginResult. Its ERROR branch
     * reads it to attach the earlier user id and code to reports, and getUserInfoResponse exposes
     * it.
     */
    private UserInfoResponse userInfoResponse ;

    /**
     * Private so that instances come only from getInstance.
     */
    private LoginResultManager(){

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances. The lock is
     * the AppLogContext class object, which is shared with any other code that synchronizes on it.
     */
    public static LoginResultManager getInstance(){
        if (INSTANCE == null ){
            synchronized (AppLogContext.class){
                if (INSTANCE == null ){
                    INSTANCE = new LoginResultManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Returns null for a null context; otherwise it casts the context to BaseGameActivity, so
     * callers must pass one. The listener type picks the path. An AuthorizeCallback listener gets
     * only the adapted passport profile and no server login. Any other listener goes through the
     * optional visitor bind and then requestLogin, whose Observer calls onSuccess or onFailed.
     * isStartCheck reaches requestLogin, where it adds is_check_bind on i18n builds.
     */
    @Override
    public AuthCallback authorizeCallback(final Context context, final SocialPlatform socialPlatform, final LoginPlatform.AuthorizeListener listener,String loginSource,boolean isStartCheck) {
        final long startTime = System.currentTimeMillis();
        if (context == null){
            return null ;
        }

        // Captured once and used for three things: stamping loginWay on the adapted data, naming
        // the login way, and labelling failure reports.
        final int userType = LoginPlatformUtils.getUserType(socialPlatform);
        // The global login way is set only for full logins, so a pure authorization request leaves
        // the value recorded by an earlier login untouched.
        if(!(listener instanceof LoginPlatform.AuthorizeCallback)){
            GameSdkConfig.setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(userType));
        }
        final BaseGameActivity gameActivity = (BaseGameActivity) context;
        // Created before the callback so the visitor-bind dialog below can call bindVisitorAccount
        // on it.
        final BdAccountApi bdAccountApi = BdAccountFactory.createBDAccountApi(gameActivity);
        PassportLoginCallback passportLoginCallback = new PassportLoginCallback(context,socialPlatform.getPlatformId(),socialPlatform.getPlatformName()) {
            @Override
            public void onLoginSuccess(PassportLoginResult passportLoginResult) {
                LoginEventReporter.sendAuthorizedPassportLoginRes(null,null);
                passportLoginResult.userInfo.getUserId();
                // On CN builds adaptPassport fills nickname, bindings, password and bind flags; on
                // other builds only ttUserId is set.
                final UserInfoData userInfoData = LoginResultManager.this.adaptPassport(passportLoginResult);

                // Replaces any login way with the user type of the platform that just authorized.
                userInfoData.loginWay = userType;

                // Authorization-only listeners receive a UserInfoResponse wrapping just the
                // passport data, and the method returns before any server login or visitor-bind
                // prompt.
                if(listener instanceof LoginPlatform.AuthorizeCallback){
                    final long systemCurrentTimeMillisite = System.currentTimeMillis();
                    UserInfoResponse userInfoResponse = new UserInfoResponse();
                    userInfoResponse.data = userInfoData;
                    listener.onSuccess(userInfoResponse);
                    Timber.tag(LOG_TAG).d("onLoginSuccess: 第三方授权登录成功");
                    return;
                }



                // userType 2 is what getUserTypeByBinds returns when a "mobile" binding exists,
                // and canBindVisitor comes from "can_bind_visitor_account" in the raw profile.
                // When the activity is null or finishing, neither the dialog nor requestLogin
                // runs, so the listener receives nothing.
                if (userInfoData.userType == 2 && userInfoData.canBindVisitor) {
                    if (gameActivity != null && !gameActivity.isFinishing()) {
                        // When the cloud config reports isCleanApp, the bind prompt is skipped and
                        // the login goes ahead directly.
                        if (CloudConfigManager.getInstance().isCleanApp()){
                            gameActivity.showLoading();
                            requestLogin(gameActivity, socialPlatform, listener, isStartCheck, passportLoginResult,userInfoData,loginSource);
                        }else{
                            // Whichever way the user answers, the flow ends in requestLogin.
                            // Binding runs the bind request first, and cancelling logs in with the
                            // account unchanged.
                            TipsAuthBindVisitorDialog tipsAuthBindVisitorDialog = TipsAuthBindVisitorDialog.create(gameActivity, new TipsAuthBindVisitorDialog.BindVisitorListener() {
                                @Override
                                public void onBind() {
                                    gameActivity.showLoading();
                                    // Start of the bind request, used for the bind-duration metric
                                    // below.
                                    final long bindStartTime = System.currentTimeMillis();
                                    bdAccountApi.bindVisitorAccount(new BindVisitorCallback() {
                                        @Override
                                        public void onSuccess(BindResponse bindResponse) {
                                            final long bindEndTime = System.currentTimeMillis();
                                            // Only a non-null bind response leads on to
                                            // requestLogin.
                                            if (bindResponse != null) {
                                                final long totalT =  System.currentTimeMillis();
                                                LoginEventReporter.rebindResult(REBIND_SUCCESS_TYPE,null,null, 2);
                                                // The cast to LoginActivity means this dialog path
                                                // assumes the hosting activity is a LoginActivity.
                                                final String bindWay = LoginResultObserver.getBindWayByUserType(2,((LoginActivity)gameActivity).isPwdLogin());
                                                LoginMonitor.authVisitorBindSuccessMonitor(userInfoData.userId,bindWay,bindEndTime-bindStartTime);
                                                LoginMonitor.phoneBindVisitorSuccessMonitor(totalT-bindStartTime);
                                                // Only CN builds flip the visitor state after a
                                                // successful bind.
                                                if (FlavorUtilKt.isCnFlavor()){
                                                    VisitorHelper.changeVisitorState(true);
                                                }
                                                requestLogin(gameActivity, socialPlatform, listener, isStartCheck, passportLoginResult,userInfoData,loginSource);
                                            }
                                        }

                                        @Override
                                        public void onError(BindResponse bindResponse, int errorCode) {
                                            // A failed bind still continues to requestLogin, so a
                                            // bind error does not block the login. The toast and
                                            // the rebind-fail event are sent only when the server
                                            // supplied a non-empty message.
                                            if (bindResponse != null) {
                                                if (!TextUtils.isEmpty(bindResponse.errorMsg)) {
                                                    ToastUtils.showTextToast(SdkCoreData.getInstance().getAppContext(), bindResponse.errorMsg);
                                                    LoginEventReporter.rebindResult(REBIND_FAIL_TYPE, String.valueOf(errorCode),bindResponse.errorMsg, 2);
                                                }
                                                // -100018 is the fixed outer code this class reports
                                                // for a failed visitor bind; the server's own code
                                                // is passed alongside it.
                                                LoginMonitor.authVisitorBindFailMonitor(-100018,bindResponse.errorCode,bindResponse.errorMsg,LoginResultObserver.getBindWayByUserType(2,((LoginActivity)gameActivity).isPwdLogin()));
                                                LoginMonitor.phoneBindVisitorFailMonitor(-100018,errorCode,bindResponse.errorMsg);
                                                requestLogin(gameActivity, socialPlatform, listener, isStartCheck, passportLoginResult,userInfoData,loginSource);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling still shows the loading indicator, because
                                    // requestLogin dismisses it first and then starts the network
                                    // call.
                                    gameActivity.showLoading();
                                    requestLogin(gameActivity, socialPlatform, listener, isStartCheck, passportLoginResult,userInfoData,loginSource);
                                }
                            });
                            tipsAuthBindVisitorDialog.show();
                            LoginEventReporter.guestBindShow();
                        }
                    }
                } else {
                    // Accounts without a mobile binding, or without the server's permission to
                    // bind a visitor, go straight to the server login.
                    requestLogin(gameActivity, socialPlatform, listener, isStartCheck, passportLoginResult,userInfoData,loginSource);
                }
            }
            // Builds one error code and one message from the passport result, reports them, then
            // routes the failure. Authorization-only listeners get the raw message; other
            // listeners get a user-facing message chosen by the error codes.
            @Override
            public void onLoginError(PassportLoginResult passportLoginResult) {
                Timber.tag(LOG_TAG).d("onLoginFailed: 第三方授权登录失败:" + passportLoginResult.mDetailErrorCode  + ","+ passportLoginResult.errorCode);
                String bdError = "";
                String bdErrorMsg = "";
                String mDetailErrorCode ="";
                String mDetailErrorMsg="";
                if (passportLoginResult != null){
                    bdError = passportLoginResult.errorCode +"";
                    bdErrorMsg = passportLoginResult.errorMsg;
                    mDetailErrorCode = passportLoginResult.mDetailErrorCode +"";
                    mDetailErrorMsg = passportLoginResult.mDetailErrorMsg;
                }

                //本地错误码
                String detailErrorCode = "-1";
                // The top-level errorCode takes precedence over the detail code, and "-1" remains
                // only when both strings are empty. For example, errorCode -2 with detail code
                // 1001 gives "-2".
                if (!TextUtils.isEmpty(bdError)) {
                    detailErrorCode = bdError;

                }else if (!TextUtils.isEmpty(mDetailErrorCode)) {
                    detailErrorCode = mDetailErrorCode;
                }

                //本地错误信息
                String detailErrorMsg = "";
                // The same precedence applies to the message: with errorMsg empty and a detail
                // message of "timeout", the reported message is "timeout".
                if (!TextUtils.isEmpty(bdErrorMsg)) {
                    detailErrorMsg = bdErrorMsg;
                }else if (!TextUtils.isEmpty(mDetailErrorMsg)) {
                    detailErrorMsg = mDetailErrorMsg;
                }
                LoginEventReporter.sendAuthorizedPassportLoginRes(detailErrorCode,detailErrorMsg);
                // -100001 is the fixed outer code for a failed third-party authorization; the
                // detail code and message travel with it.
                LoginMonitor.authLoginFailMonitor(-100001, detailErrorCode, detailErrorMsg,
                        mDetailErrorCode, mDetailErrorMsg, LoginPlatformUtils.getPlatformNameByUserType(userType), "passport_fail");
                // Authorization-only listeners get the raw chosen message and return early, so no
                // login-fail event is sent and no localized message is picked.
                if (listener instanceof LoginPlatform.AuthorizeCallback){
                    listener.onFailed(-100001,detailErrorMsg,bdError);
                    return;
                }
                // On CN builds, when a user type 3 or 4 login was cancelled and LoginActivity set
                // its cancel flag, the fail event is skipped. The flag is cleared so that the next
                // real failure is reported again.
                if (FlavorUtilKt.isCnFlavor() &&((userType == 3 )||(userType == 4)) &&LoginActivity.ISCNAuthLoginCancel) {
                    //抖音和头条的取消事件不上报
                    LoginActivity.ISCNAuthLoginCancel = false;
                } else {
                    LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -100001, detailErrorMsg, LoginEventReporter.buildDetailJson(mDetailErrorCode, mDetailErrorMsg), passportLoginResult != null ? passportLoginResult.logId : null,GameSdkConfig.getLoginType());
                }
                String errorMessage;
                // Checked in order: detail code -100030 gives the certificate-date text; errorCode
                // -2 on CN builds gives the cancel text; errorCode 7 shows the passport's own
                // message; anything else gives the generic authorization-failed text.
                if (passportLoginResult != null && passportLoginResult.mDetailErrorCode == -100030) {
                    errorMessage = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid);
                } else if (FlavorUtilKt.isCnFlavor() && passportLoginResult != null && passportLoginResult.errorCode == -2) {
                    // 用户取消登录 不显示传出的错误信息
                    errorMessage = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_three_login_cancel);
                } else if (passportLoginResult != null && passportLoginResult.errorCode == 7) {
                    // 显示passport返回的错误信息
                    errorMessage = passportLoginResult.errorMsg;
                } else {
                    errorMessage = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_authorization_failed);
                }
                listener.onFailed(-100001, errorMessage, bdError);
            }
        };
        // Only i18n builds attach the platform's auth object to the returned callback.
        if (FlavorUtilKt.isI18nFlavor()){
            passportLoginCallback.setAppAuth(socialPlatform.getAuth());
        }
        return passportLoginCallback;

    }

    /**
     * switch login result
     */
    @Override
    public void switchAccountResult(Activity context, Resource<TTSwitchAccountResponse> resource, SwitchAccountViewModel switchAccountViewModel, UserInfoData switchUserInfoData) {
        // Handles the server reply to a switch to a saved account. Any non-null resource first
        // shows loading, even a LOADING one. A SUCCESS whose message is "success" hands
        // switchUserInfoData to startSecondLogin. Codes 1 and 4 restart authorization, other codes
        // show the server description, and ERROR shows a certificate or network toast. Every
        // failure is reported with login type "history".
        final long startTime = System.currentTimeMillis();
        if (resource != null){
            if (context instanceof LoadingDisplay) {
                //显示loading
                ((LoadingDisplay) context).showLoading();
            }

            switch (resource.status){
                case SUCCESS:
                    TTSwitchAccountResponse ttResponse = resource.data;
                    if (ttResponse != null ){
                        // Success is judged by the message text and not by a numeric code; the
                        // account that was switched to then goes through the view model's second
                        // login.
                        if (ttResponse.message.equalsIgnoreCase(SUCCESS_STATUS)){
                            switchAccountViewModel.startSecondLogin(switchUserInfoData);

                            LoginMonitor.autoLoginPassportSuccessMonitor(System.currentTimeMillis()-startTime,switchUserInfoData.userId);
                        }else {
                            // On failure the code and description come from the nested data
                            // object, and they drive both the branch below and the reports.
                            int code = ttResponse.data.error_code;
                            String message = ttResponse.data.description;

                            LoginMonitor.autoLoginPassportFailMonitor(code,message,switchUserInfoData.userId,null);
                            // Codes 1 and 4 mean the saved session can't be reused. Loading is
                            // dismissed through a LoginActivity cast, and the user is sent to
                            // authorize again.
                            if (code == 1 || code == 4) {//需重新登录
                                ((LoginActivity)context).dismissLoadingDialog();
                                // For i18n accounts of user type 1 with linked connections, the
                                // last connect_infos entry chooses the platform. With entries of
                                // user_type 5 then 7, authorization restarts with 7; otherwise the
                                // saved loginWay is used.
                                if (FlavorUtilKt.isI18nFlavor() && switchUserInfoData.userType == 1 && switchUserInfoData.connect_infos!=null&&switchUserInfoData.connect_infos.size()>0){
                                    TokenTimeoutHelper.tokenTimeoutAuthLogin(context,switchUserInfoData.connect_infos.get(switchUserInfoData.connect_infos.size()-1).user_type);
                                }else {
                                    TokenTimeoutHelper.tokenTimeoutAuthLogin(context,switchUserInfoData.loginWay);
                                }

                            }else {
                                if (ttResponse.data != null) {
                                    app.main.ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(),
                                            ttResponse.data.description);
                                }
                                if (ttUserInfo != null){
                                    ttUserInfo.getUserType();
                                }
                                Timber.tag("gsdk").i ( message);

                                if (context instanceof LoadingDisplay) {
                                    ((LoadingDisplay) context).dismissLoadingDialog();
                                }
                            }
                            // Both branches send the same fail event. The monitor gets the real
                            // user id and platform name when the switched account is known, and -1
                            // with an empty name when it isn't.
                            if (switchUserInfoData != null){
                                LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -100000, message, LoginEventReporter.buildDetailJsonWithCode(code, message), resource.logId,"history");
                                LoginMonitor.autoLoginFailMonitor(code,message,switchUserInfoData.userId, LoginPlatformUtils.getPlatformNameByUserType(switchUserInfoData.userType),"switch_account_fail");
                            }else {
                                LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -100000, message, LoginEventReporter.buildDetailJsonWithCode(code, message), resource.logId,"history");
                                LoginMonitor.autoLoginFailMonitor(code,message,-1,"", "switch_account_fail");
                            }

                        }
                    }else {
                        // A SUCCESS status with no body is treated as a switch error, and
                        // "ttResponse is null" is reported under code -100000.
                        if (context instanceof LoadingDisplay) {
                            ((LoadingDisplay) context).dismissLoadingDialog();
                            PlatformDebug.t(context,context.getResources().getString(R.string.gsdk_account_switch_error));
                        }

                        if (switchUserInfoData != null){
                            LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -100000, "ttResponse is null", LoginEventReporter.buildDetailJsonWithCode(-100000, resource.message), resource.logId,"history");
                            LoginMonitor.autoLoginFailMonitor(-100000,"ttResponse is null",switchUserInfoData.userId, LoginPlatformUtils.getPlatformNameByUserType(switchUserInfoData.userType),"switch_account_fail");
                        }else {
                            LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -100000, "ttResponse is null", LoginEventReporter.buildDetailJsonWithCode(-100000, resource.message), resource.logId,"history");
                            LoginMonitor.autoLoginFailMonitor(-100000,"ttResponse is null",-1,"","switch_account_fail");
                        }
                    }
                    break;
                case ERROR:
                    if (context instanceof LoadingDisplay) {
                        ((LoadingDisplay) context).dismissLoadingDialog();
                    }

                    // A message that CertErrorChecker recognizes as an invalid certificate date
                    // gets its own toast; every other transport failure gets the generic network
                    // toast.
                    if (resource != null && CertErrorChecker.isCertDateInvalid(resource.message)) {
                        app.main.ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid));
                    } else {
                        NetworkErrorUtil.showNetworkErrorToast();
                    }

                    // -3000 is the code this class uses for network-level failures in all three
                    // flows.
                    if (switchUserInfoData != null){
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000,SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error), LoginEventReporter.buildDetailJsonWithCode(-3000, resource.message), resource.logId,"history");
                        LoginMonitor.autoLoginFailMonitor(-3000,resource.message,switchUserInfoData.userId, LoginPlatformUtils.getPlatformNameByUserType(switchUserInfoData.userType),"switch_account_fail");
                    }else {
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000,SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error), LoginEventReporter.buildDetailJsonWithCode(-3000, resource.message), resource.logId,"history");
                        LoginMonitor.autoLoginFailMonitor(-3000,resource.message,-1,"","switch_account_fail");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * autologin result
     */
    @Override
    public void autoLoginResult(Fragment fragment, Resource<UserInfoResponse> resource,List<Object> userInfoDataList, int lastLoginWay,String loginSource) {
        // Acts only when the fragment is attached, meaning it has a context, and the resource is
        // non-null. After handling SUCCESS or ERROR, it publishes every non-LOADING resource to
        // the LoginViewModel and stores its data in the userInfoResponse field, so the next ERROR
        // can report the previous user.
        final long startTime = System.currentTimeMillis();
        if (fragment != null && fragment.getContext() != null && resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    final long successTime = System.currentTimeMillis();
                    UserInfoResponse userInfoResponse = resource.data;
                    if (userInfoResponse != null) {
                        // The server signals a successful login with code 0; any other code is a
                        // business failure, even though the HTTP request succeeded.
                        if (userInfoResponse.code == 0) { //0为登录成功
                            UserInfoData userInfoData = userInfoResponse.data;
                            // Finds the locally saved account with the same userId and copies its
                            // passport fields (ttUserId, isScLogin, plus profile fields on CN
                            // builds) into the fresh server data, then saves the merged object.
                            for (Object listData : userInfoDataList) {
                                if (listData instanceof UserInfoData) {
                                    UserInfoData localData = (UserInfoData) listData;
                                    if (localData.userId == userInfoData.userId) {
                                        copyPassportUserInfo(localData, userInfoData);
                                        userInfoResponse.data = userInfoData;
                                    }
                                }
                            }
                            new LoginRepositoryImpl().saveLoginAccount(userInfoData);

                            // The "is_auto_login" flag records the outcome: true here, false in
                            // the failure branch below.
                            LoginFlagStore.putBoolean("is_auto_login", true, fragment.getContext().getApplicationContext());

                            if (userInfoData != null ){
                                // Each successful login refreshes the global multi-bind status,
                                // both here and in requestLogin.
                                GlobalLoginState.loginConfig.multiBindStatus = userInfoData.multiBindStatus;
                                LoginEventReporter.sendLoginRes(null,null,GameSdkConfig.getLoginWay(),loginSource);
                                LoginMonitor.autoLoginSuccessMonitor(userInfoData.userId, LoginPlatformUtils.getPlatformNameByUserType(userInfoData.userType),successTime-startTime);
                            }

                        } else {
                            // Failure path: the flag is cleared, and the monitor receives the
                            // server code with the returned user id, or -1 when no data came back.
                            LoginFlagStore.putBoolean("is_auto_login", false, fragment.getContext().getApplicationContext());
                            LoginMonitor.autoLoginFailMonitor(userInfoResponse.code,userInfoResponse.message,userInfoResponse.data != null ? userInfoResponse.data.userId : -1,LoginPlatformUtils.getPlatformNameByUserType(lastLoginWay),"bsdk_fail");
                            if (userInfoResponse!= null &&userInfoResponse.data != null){
                                LoginEventReporter.sendLoginRes(String.valueOf(userInfoResponse.code),userInfoResponse.message,GameSdkConfig.getLoginWay(),loginSource);
                            //login api request success  but login fail on bSDK
                                LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), userInfoResponse.code, userInfoResponse.message, null, resource.logId,"history");
                            } else if (userInfoResponse != null){
                                LoginEventReporter.sendLoginRes(String.valueOf(userInfoResponse.code),userInfoResponse.message,GameSdkConfig.getLoginWay(),loginSource);
                                LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), userInfoResponse.code, userInfoResponse.message, null, resource.logId,"history");
                            }
                            //token过期时走授权登录
                            if (fragment != null &&NetworkErrorUtil.isTokenError(userInfoResponse.code) ) {
                                TokenTimeoutHelper.tokenTimeoutAuthLogin(fragment.getActivity(),lastLoginWay);
                            }

                        }
                    }
                    break;
                case ERROR:
                    // Network failure: loading is dismissed and the user sees either the
                    // certificate-date toast or the generic network toast.
                    if (fragment.getActivity() instanceof LoadingDisplay) {
                        ((LoadingDisplay) fragment.getActivity()).dismissLoadingDialog();
                    }

                    if (resource != null && CertErrorChecker.isCertDateInvalid(resource.message)) {
                        app.main.ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(), SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_cert_date_invalid));
                    } else {
                        NetworkErrorUtil.showNetworkErrorToast();
                    }
                    // This reads the response stored by the previous call, not the current one, to
                    // attach that earlier user id and code to the -3000 report; without one, the
                    // user id is -1.
                    if (this.userInfoResponse != null&&this.userInfoResponse.data!=null){
                        //no net work api  so defaultError code
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000),resource.message,GameSdkConfig.getLoginWay(),loginSource);
                        LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000, SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error), LoginEventReporter.buildDetailJsonWithCode(this.userInfoResponse.code, this.userInfoResponse.message), resource.logId,"history");
                        LoginMonitor.autoLoginFailMonitor(-3000,resource.message,this.userInfoResponse.data.userId, LoginPlatformUtils.getPlatformNameByUserType(lastLoginWay),"bsdk_fail");
                    }else {
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000),resource.message,GameSdkConfig.getLoginWay(),loginSource);
                        LoginMonitor.autoLoginFailMonitor(-3000,resource.message,-1,LoginPlatformUtils.getPlatformNameByUserType(lastLoginWay),"bsdk_fail");
                    }
                    break;
                default:
                    break;
            }
            // ERROR results with null data are published as well. LiveData.setValue must run on
            // the main thread, so this method has to be called there.
            if (Resource.Status.LOADING != resource.status) {
                if (fragment.getActivity() != null){
                    ViewModelProviders.of(fragment.getActivity()).get(LoginViewModel.class).getLoginLiveData().setValue(resource.data);
                }
                this.userInfoResponse = resource.data;
            }
        }
    }



    /**
     * Convenience overload for callers that don't request the i18n bind check; it passes false for
     * isStartCheck.
     */
    @Override
    public AuthCallback authorizeCallback(Context context, SocialPlatform socialPlatform, LoginPlatform.AuthorizeListener listener, String loginSource) {
        return authorizeCallback(context, socialPlatform, listener,loginSource,false);

    }


    /**
     * Copies UserInfoData field by field into the public TTUserInfo model and returns null for
     * null input. As a side effect it records the aweme name in GameSdkConfig, so adapting a user
     * also changes global config.
     */
    public TTUserInfo adapt(UserInfoData ttUserinfo) {
        if (ttUserinfo == null ){
            return null ;
        }
        TTUserInfo userInfo = new TTUserInfo();
        userInfo.setUserId(ttUserinfo.userId);
        userInfo.setAvatarUrl(ttUserinfo.avatarUrl);
        userInfo.setBound(ttUserinfo.isBound);
        userInfo.setLoginTime(ttUserinfo.loginTime);
        userInfo.setNickname(ttUserinfo.nickname);
        userInfo.setPay(ttUserinfo.isPay);
        userInfo.setSdkOpenId(ttUserinfo.sdkOpenId);
        userInfo.setToken(ttUserinfo.token);
        userInfo.setUserType(ttUserinfo.userType);
        userInfo.setVerified(ttUserinfo.isVerified);
        userInfo.setMobile(ttUserinfo.mobile);
        userInfo.setHasPwd(ttUserinfo.hasPwd);
        userInfo.setEmail(ttUserinfo.email);
        userInfo.setAwemeName(ttUserinfo.awemeName);
        GameSdkConfig.setAwemeName(userInfo.awemeName);
        userInfo.setToutiaoName(ttUserinfo.toutiaoName);
        userInfo.setAwemeNew(ttUserinfo.isAwemeNew);
        userInfo.setToutiaoNew(ttUserinfo.isToutiaoNew);
        userInfo.setCanBindVisitor(ttUserinfo.canBindVisitor);
        userInfo.setLoginWay(ttUserinfo.loginWay);
        userInfo.setConnectInfos(ttUserinfo.connect_infos);
        // This field is assigned directly rather than through a setter, unlike the rest.
        userInfo.awemeSecPlatformUid = ttUserinfo.awemeSecPlatformUid;
        return userInfo;
    }

    /**
     * The first argument is the source and the second the target, despite the parameter names.
     * ttUserId and isScLogin are always copied, and the profile fields only on CN builds.
     * autoLoginResult passes the saved local account as the source, and requestLogin passes the
     * adapted passport data. A null on either side makes it return without changes.
     */
    public void copyPassportUserInfo(UserInfoData passportUserInfo, UserInfoData targetUserinfo) {
        if (passportUserInfo == null || targetUserinfo == null) {
            return;
        }
        targetUserinfo.ttUserId = passportUserInfo.ttUserId;
        targetUserinfo.isScLogin = passportUserInfo.isScLogin;
        if (FlavorUtilKt.isCnFlavor()){
            targetUserinfo.email = passportUserInfo.email;
            targetUserinfo.mobile = passportUserInfo.mobile;
            targetUserinfo.hasPwd = passportUserInfo.hasPwd;
            targetUserinfo.userType = passportUserInfo.userType;
            targetUserinfo.nickname = passportUserInfo.nickname;
            targetUserinfo.avatarUrl = passportUserInfo.avatarUrl ;
            targetUserinfo.isBound = passportUserInfo.isBound;
            targetUserinfo.awemeName = passportUserInfo.awemeName;
            targetUserinfo.toutiaoName = passportUserInfo.toutiaoName;
            targetUserinfo.isToutiaoNew = passportUserInfo.isToutiaoNew;
            targetUserinfo.isAwemeNew = passportUserInfo.isAwemeNew;
            targetUserinfo.canBindVisitor = passportUserInfo.canBindVisitor;
            targetUserinfo.loginWay = passportUserInfo.loginWay;
            targetUserinfo.awemeSecPlatformUid = passportUserInfo.awemeSecPlatformUid;
        }
    }


    /**
     * Builds UserInfoData from a passport profile. ttUserId is always set; on CN builds the
     * profile is cast to CnUserProfile and the nickname falls back from screenName to the user
     * name. The remaining fields are derived from the bind map and the raw JSON by the helpers
     * below.
     */
    public UserInfoData adaptPassport(UserProfile userProfile) {
        if (userProfile == null) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.ttUserId = userProfile.getUserId();
        if (FlavorUtilKt.isCnFlavor()) {
            final CnUserProfile cnUserProfile = (CnUserProfile) userProfile;
            userInfoData.nickname = cnUserProfile.screenName;
            if (TextUtils.isEmpty(userInfoData.nickname)) {
                //若昵称不存在，则返回用户名
                userInfoData.nickname = cnUserProfile.getUserName();
            }
            userInfoData.avatarUrl = cnUserProfile.getAvatarUrl();
            final Map<String, BindAccountInfo> bindMap = userProfile.getBindMap();
            userInfoData.userType = getUserTypeByBinds(bindMap);
            // isBound is true only when a "mobile" binding made the user type 2.
            userInfoData.isBound = userInfoData.userType == 2;
            final JSONObject rawData = userProfile.getRawData();
            userInfoData.hasPwd = hasPassword(rawData);
            userInfoData.canBindVisitor = canBindVisitor(rawData);
            userInfoData.mobile = getBindNickname(bindMap, "mobile");
            userInfoData.email = getBindNickname(bindMap, "email");
            userInfoData.awemeName = getBindNicknameAny(bindMap, "aweme", "aweme_v2");
            userInfoData.toutiaoName = getBindNicknameAny(bindMap, "toutiao", "toutiao_v2");
            userInfoData.isAwemeNew = isAwemeNew(bindMap);
            userInfoData.isToutiaoNew = isToutiaoNew(bindMap);
            userInfoData.awemeSecPlatformUid = getAwemeSecUid(rawData);
        }
        return userInfoData;
    }


    /**
     * Same mapping as the UserProfile overload, but the nickname is always the user name and never
     * screenName. A result with a null userInfo yields a UserInfoData with only its default
     * values.
     */
    public UserInfoData adaptPassport(PassportLoginResult passportLoginResult) {
        if (passportLoginResult == null) {
            return null;
        }
        UserInfoData userInfoData = new UserInfoData();
        if (passportLoginResult.userInfo != null) {
            userInfoData.ttUserId = passportLoginResult.userInfo.getUserId();
            if (FlavorUtilKt.isCnFlavor()) {
                final CnUserProfile cnUserProfile = (CnUserProfile) passportLoginResult.userInfo;
                userInfoData.nickname = cnUserProfile.getUserName();
                userInfoData.avatarUrl = cnUserProfile.getAvatarUrl();
                final Map<String, BindAccountInfo> bindMap = passportLoginResult.userInfo.getBindMap();
                userInfoData.userType = getUserTypeByBinds(bindMap);
                userInfoData.isBound = userInfoData.userType == 2;
                final JSONObject rawData = passportLoginResult.userInfo.getRawData();
                userInfoData.hasPwd = hasPassword(rawData);
                userInfoData.canBindVisitor = canBindVisitor(rawData);
                userInfoData.mobile = getBindNickname(bindMap, "mobile");
                userInfoData.email = getBindNickname(bindMap, "email");
                userInfoData.awemeName = getBindNicknameAny(bindMap, "aweme", "aweme_v2");
                userInfoData.toutiaoName = getBindNicknameAny(bindMap, "toutiao", "toutiao_v2");
                userInfoData.isAwemeNew = isAwemeNew(bindMap);
                userInfoData.isToutiaoNew = isToutiaoNew(bindMap);
                userInfoData.awemeSecPlatformUid = getAwemeSecUid(rawData);
            }
        }
        return userInfoData;
    }

    /**
     * 获取绑定情况，返回userType
     */
    private int getUserTypeByBinds(Map<String, BindAccountInfo> bindMap) {
        // Starts at 1 and returns 2 as soon as a "mobile" binding appears, wherever it sits in the
        // map. Bindings "aweme"/"aweme_v2" set 4 and "toutiao"/"toutiao_v2" set 3, and the later
        // one in iteration order wins. For example, toutiao then aweme gives 4, and aweme then
        // toutiao gives 3.
        int userType = 1;
        if (bindMap == null) {
            return userType;
        }
        for (Map.Entry<String, BindAccountInfo> itemAccount : bindMap.entrySet()) {
            //命中绑定手机，直接返回
            if (itemAccount.getValue().mName.equals("mobile")) {
                userType = 2;
                break;
            }
            //命中绑定抖音，赋值并继续检测
            if (itemAccount.getValue().mName.equals("aweme")
                    || itemAccount.getValue().mName.equals("aweme_v2")) {
                userType = 4;
                continue;
            }
            //命中绑定头条，赋值并继续检测
            if (itemAccount.getValue().mName.equals("toutiao")
                    || itemAccount.getValue().mName.equals("toutiao_v2")) {
                userType = 3;
                continue;
            }
        }
        return userType;
    }

    /**
     * getString throws when "has_password" is missing, which is logged and treated as false. Only
     * the value "1" counts; a numeric 1 also qualifies because getString coerces it to "1".
     */
    private boolean hasPassword(JSONObject rawData) {
        String hasPassordString = null ;
        if (rawData != null ){
            try {
                hasPassordString =  rawData.getString("has_password");
            } catch (JSONException e) {
                Timber.tag("gsdk_login").e(e);
            }
        }

        if ("1".equals(hasPassordString)){
            return true ;
        }
        return false ;
    }

    /**
     * A missing key or null rawData gives false.
     */
    private boolean canBindVisitor(JSONObject rawData) {
        boolean canBindVisitor = false;
        if (rawData != null) {
            canBindVisitor = rawData.optBoolean("can_bind_visitor_account", false);
        }
        return canBindVisitor;
    }

    /**
     * 获取传入参数对应的绑定账号的昵称，仅获取首个
     *
     * @param bindState 绑定账号
     * @return 绑定账号对应的nick，不存在返回空
     */
    private String getBindNickname(Map<String, BindAccountInfo> bindMap, String bindState) {
        // Returns the nickname of the first binding, in map iteration order, whose name equals
        // bindState; returns "" when the map is null or nothing matches.
        if (bindMap == null) {
            return "";
        }
        for (Map.Entry<String, BindAccountInfo> itemAccount : bindMap.entrySet()) {
            if (itemAccount.getValue().mName.equals(bindState)) {
                return itemAccount.getValue().mNickname;
            }
        }
        return "";
    }

    /**
     * 获取传入参数对应的绑定账号的昵称，仅获取首个，传入的两个参数任一满足即返回
     *
     * @param bindState 绑定账号
     * @return 绑定账号对应的nick，不存在返回空
     */
    private String getBindNicknameAny(Map<String, BindAccountInfo> bindMap, String bindState, String otherBindState) {
        // Like getBindNickname, but either name matches, so "aweme" and "aweme_v2" bindings both
        // yield the nickname.
        if (bindMap == null) {
            return "";
        }
        for (Map.Entry<String, BindAccountInfo> itemAccount : bindMap.entrySet()) {
            if (itemAccount.getValue().mName.equals(bindState) || itemAccount.getValue().mName.equals(otherBindState)) {
                return itemAccount.getValue().mNickname;
            }
        }
        return "";
    }

    /**
     * 是否是新抖音绑定账号状态
     *
     * @return true 新的绑定类型或绑定类型为空 false 老的绑定类型
     */
    private boolean isAwemeNew(Map<String, BindAccountInfo> bindMap) {
        // The first aweme-style binding seen decides: "aweme_v2" gives true and "aweme" gives
        // false. A null map or no aweme binding counts as new (true).
        if (bindMap == null) {
            return true;
        }
        for (Map.Entry<String, BindAccountInfo> itemAccount : bindMap.entrySet()) {
            if (itemAccount.getValue().mName.equals("aweme_v2")) {
                return true;
            }
            if (itemAccount.getValue().mName.equals("aweme")) {
                return false;
            }
        }
        // 无对应绑定
        return true;
    }

    /**
     * 是否是新的头条绑定账号状态
     *
     * @return true 新的绑定类型或绑定类型为空 false 老的绑定类型
     */
    private boolean isToutiaoNew(Map<String, BindAccountInfo> bindMap) {
        // Same rule for toutiao: the first of "toutiao_v2" (true) or "toutiao" (false) decides,
        // and a null map or no binding gives true.
        if (bindMap == null) {
            return true;
        }
        for (Map.Entry<String, BindAccountInfo> itemAccount : bindMap.entrySet()) {
            if (itemAccount.getValue().mName.equals("toutiao_v2")) {
                return true;
            }
            if (itemAccount.getValue().mName.equals("toutiao")) {
                return false;
            }
        }
        // 无对应绑定
        return true;
    }



    public TTUserInfo getTTUserInfo() {
        return ttUserInfo;
    }

    /**
     * Writes the static field, so the value is visible through every reference to this class.
     */
    public void setTTUserInfo(TTUserInfo ttUserInfo) {
        LoginResultManager.ttUserInfo = ttUserInfo;
    }

    /**
     * Returns the data of the last non-LOADING resource handled by autoLoginResult, which may be
     * null after an ERROR.
     */
    public UserInfoResponse getUserInfoResponse() {
        return userInfoResponse;
    }

    /**
     * Dismisses loading through a LoginActivity cast, then sends the login request and observes it
     * with observeForever, so results arrive whatever the activity's lifecycle state. On success,
     * the passport-derived userInfoData is merged into the server data, saved and handed to
     * listener.onSuccess. Failures call listener.onFailed, except i18n network errors, which only
     * toast.
     */
    private void requestLogin(final Activity mContext, final SocialPlatform socialPlatform, final LoginPlatform.AuthorizeListener listener,final boolean isStartCheck
            , final PassportLoginResult passportLoginResult,final UserInfoData userInfoData,final String loginSource ) {
        final long startTime = System.currentTimeMillis();
        if ( mContext != null && !mContext.isFinishing() ){
            ((LoginActivity) mContext).dismissLoadingDialog();
        }

        final NetworkOnlyBoundResource<UserInfoResponse> boundResource = new NetworkOnlyBoundResource<UserInfoResponse>() {
            @NonNull
            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                // A Retrofit instance for the account server URL is created on each call.
                AccountApi accountApi = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class);
                HashMap<String, Object> loginApiParams = new HashMap<>();
                loginApiParams.put("user_type", LoginPlatformUtils.getUserType(socialPlatform));
                // The bind check is requested only on i18n builds and only when the caller asked
                // for it through isStartCheck.
                if (isStartCheck && FlavorUtilKt.isI18nFlavor()) {
                    loginApiParams.put("is_check_bind", 1);
                }
                loginApiParams.put("login_id", GameSdkConfig.getLoginId());
                loginApiParams.put("ui_flag", GameSdkConfig.getUiFlag());
                if (FlavorUtilKt.isCnFlavor()) {
                    return accountApi.loginCn(true, loginApiParams);
                } else {
                    return accountApi.login(true, loginApiParams);
                }
            }
        };
        final LiveData<Resource<UserInfoResponse>> asLiveData = boundResource.asLiveData();
        asLiveData.observeForever(new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(@Nullable Resource<UserInfoResponse> type) {
                if (type == null) {
                    return;
                }
                switch (type.status) {
                    case SUCCESS:
                        UserInfoResponse userInfoResponse = type.data;
                        if (userInfoResponse != null) {
                            // The listener is notified before the multi-bind refresh and the
                            // success monitor, so those run after the caller's success handling.
                            if (userInfoResponse.code == 0) {
                                final long l = System.currentTimeMillis();
                                final UserInfoData userInfoResponseData = userInfoResponse.data;
                                copyPassportUserInfo(userInfoData,userInfoResponseData) ;
                                new LoginRepositoryImpl().saveLoginAccount(userInfoResponseData);
                                userInfoResponse.data = userInfoResponseData;
                                Timber.tag(LOG_TAG).d("onLoginSuccess: passport授权登录成功");
                                LoginEventReporter.sendLoginRes(null,null,GameSdkConfig.getLoginWay(),loginSource);

                                listener.onSuccess(userInfoResponse);
                                final int loginType = LoginPlatformUtils.getUserType(socialPlatform);
                                // Mobile-platform logins (type 2) and replies without data return
                                // here, skipping the multi-bind refresh and the success metric.
                                if (2 == loginType || userInfoResponseData == null){
                                    return;
                                }
                                //刷新多绑定状态
                                GlobalLoginState.loginConfig.multiBindStatus = userInfoResponseData.multiBindStatus;
                                LoginMonitor.authLoginSuccessMonitor(userInfoResponseData.userId,LoginPlatformUtils.getPlatformNameByUserType(userInfoResponseData.userType),l - startTime);

                            } else {
                                Timber.tag(LOG_TAG).d("onLoginSuccess: passport授权登录失败");
                                LoginEventReporter.sendLoginRes(String.valueOf(userInfoResponse.code),userInfoResponse.message,LoginPlatformUtils.getPlatformNameByUserType(LoginPlatformUtils.getUserType(socialPlatform)),loginSource);
                                // When an i18n reply asks for a visitor bind, the third onFailed
                                // argument is the passport user id and no fail event is sent.
                                // Other failures pass the code as a string and are reported.
                                if (FlavorUtilKt.isI18nFlavor() && NetworkErrorUtil.isNeedBindVisitor(userInfoResponse.code)
                                        && passportLoginResult != null && passportLoginResult.userInfo != null){
                                    listener.onFailed(userInfoResponse.code, userInfoResponse.message, passportLoginResult.userInfo.getUserId());
                                }else {
                                    LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), userInfoResponse.code, userInfoResponse.message, null, type.logId,GameSdkConfig.getLoginType());
                                    listener.onFailed(userInfoResponse.code, userInfoResponse.message, String.valueOf(userInfoResponse.code));
                                }

                                if (2 == LoginPlatformUtils.getUserType(socialPlatform)){
                                    return;
                                }
                                String errorFlag = "bsdk_fail";
                                // A reply that requests a visitor bind is tagged as a successful
                                // bind check in the monitor, not as a failure.
                                boolean isNeedBindVisitor = NetworkErrorUtil.isNeedBindVisitor(userInfoResponse.code);
                                if (isNeedBindVisitor){
                                    errorFlag = "bsdk_check_bind_visitor_success";
                                }
                                LoginMonitor.authLoginFailMonitor(userInfoResponse.code,userInfoResponse.code+"",userInfoResponse.message,LoginPlatformUtils.getPlatformNameByUserType(LoginPlatformUtils.getUserType(socialPlatform)),errorFlag);

                            }

                        }
                        break;
                    case ERROR:
                        // On a network error, i18n builds only show a toast and never call the
                        // listener; CN builds report -3000 to the listener so it can show the
                        // message.
                        String errorFlag = "bsdk_fail";
                        String networkErrorMessage = SdkCoreData.getInstance().getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        LoginEventReporter.sendLoginRes(String.valueOf(-3000),type.message,LoginPlatformUtils.getPlatformNameByUserType(LoginPlatformUtils.getUserType(socialPlatform)),loginSource);


                        if (FlavorUtilKt.isI18nFlavor()){
                            app.main.ToastUtils.showToast(SdkCoreData.getInstance().getAppContext(),networkErrorMessage);
                        }else {
                            if (listener != null){
                                listener.onFailed(-3000, networkErrorMessage, String.valueOf(-3000));
                            }
                        }
                        if (type != null  ){
                            // The detail JSON carries the passport's error code and message, not
                            // the network failure's.
                            LoginEventReporter.sendLoginFail(GameSdkConfig.getLoginWay(), -3000, SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error), LoginEventReporter.buildDetailJsonWithCode(passportLoginResult.errorCode, passportLoginResult.errorMsg), type.logId,GameSdkConfig.getLoginType());
                            LoginMonitor.authLoginFailMonitor(-3000, "-3000",type.message,LoginPlatformUtils.getPlatformNameByUserType(LoginPlatformUtils.getUserType(socialPlatform)),errorFlag);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Scans the "connects" array in the raw profile and returns "sec_platform_uid" from the first
     * entry whose platform is "aweme_v2". Entries missing either key are logged and skipped. It
     * returns null when data is null, "connects" is absent or empty, or nothing matches.
     */
    private String getAwemeSecUid(JSONObject data) {
        if (data == null || data.isNull("connects")) {
            return null;
        }
        Timber.tag(LOG_TAG).d(data.toString());
        JSONArray connects = null;
        try {
            connects = data.getJSONArray("connects");
        } catch (JSONException e) {
            Timber.tag(LOG_TAG).e(e.getMessage());
        }

        if (connects == null || connects.length() <= 0) {
            return null;
        }

        for (int i = 0; i < connects.length(); i++) {
            try {
                if (connects.getJSONObject(i).getString("platform").equals("aweme_v2")) {
                    return connects.getJSONObject(i).getString("sec_platform_uid");
                }
            } catch (Exception e) {
                Timber.tag(LOG_TAG).e(e.getMessage());
            }
        }
        return null;
    }

}
