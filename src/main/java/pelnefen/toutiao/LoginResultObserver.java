/*
 * Reacts to each login or visitor-binding result Resource delivered to a login screen. On SUCCESS
 * it closes the loading dialog. If the server reports success, it stamps the caller's ttUserId
 * onto the user data, pushes the response into the LoginActivity's LoginViewModel, turns
 * auto-login on, saves the account and reports a success metric. A server-side failure or an ERROR
 * status turns auto-login off, shows a message and reports a failure metric; LOADING changes
 * nothing.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.LoginFlagStore;

public class LoginResultObserver {

    /**
     * Shorthand with isPhoneByCode false; the value passed as start is forwarded as the ttUserId
     * argument.
     */
    public static void observerAccountLogin(Resource<UserInfoResponse> resource, Activity activity, long start, int userType) {
        observerAccountLogin(resource, activity, start, false, userType);
    }

    /**
     * activity may be null or finishing, in which case UI updates are skipped; otherwise it must
     * be a LoginActivity, because it is cast to one.
     */
    public static void observerAccountLogin(Resource<UserInfoResponse> resource, Activity activity, long ttUserId, boolean isPhoneByCode, int userType) {
        // now and the later successTime are both read within this call; their difference is the
        // duration the success monitors receive.
        long now = System.currentTimeMillis();
        switch (resource.status) {
            case SUCCESS:
                if (resource.status != Resource.Status.LOADING && activity != null && !activity.isFinishing()) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
                long successTime = System.currentTimeMillis();
                UserInfoResponse auth = resource.data;
                if (auth != null) {
                    if (auth.isSuccess()) {
                        UserInfoData data = auth.data;
                        // A successful response may still carry no data.
                        if (data != null) {
                            // The caller's ttUserId overrides whatever the server returned, before
                            // the data is published or saved.
                            data.ttUserId = ttUserId;
                        }
                        auth.data = data;

                        if (activity != null && !activity.isFinishing()) {
                            // setValue is used, so this has to run on the main thread.
                            ViewModelProviders.of((LoginActivity) activity).get(LoginViewModel.class).getLoginLiveData().setValue(auth);
                        }
                        // Auto-login is enabled on any server success, even when the response data
                        // is null.
                        LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                        if (auth.data != null) {
                            new LoginRepositoryImpl().saveLoginAccount(auth.data);
                        }
                        if (null != data) {
                            // userType 2 is treated as phone login: isPhoneByCode true sends the
                            // password-login metric, and false sends the code-login metric. Every
                            // other user type goes to the third-party auth metric with its bind
                            // way.
                            if (data.userType == 2) {
                                if (isPhoneByCode) {
                                    LoginMonitor.phonePasswordLoginSuccessMonitor(data.userId, successTime - now);
                                } else {
                                    LoginMonitor.phoneCodeLoginSuccessMonitor(data.userId, successTime - now);
                                }
                            } else if (data.userType != 2 && data != null) {
                                LoginMonitor.authLoginSuccessMonitor(data.userId, getBindWayByUserType(data.userType, isPhoneByCode), successTime - now);
                            }

                        }
                    } else {
                        String desc = auth.message;
                        // An empty server message shows nothing, but the failure is still reported
                        // and auto-login is cleared.
                        if (!TextUtils.isEmpty(desc)) {
                            PlatformDebug.t(SdkCoreData.getInstance().getAppContext(), desc);
                        }
                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                        // The int code becomes a string here and is parsed back in
                        // reportLoginFailure; for example, code 1011 becomes "1011" and then 1011
                        // again.
                        reportLoginFailure(auth.code + "", auth.message, userType, isPhoneByCode);
                    }
                }
                break;
            case LOADING:
                break;
            case ERROR:
                if (resource.status != Resource.Status.LOADING && activity != null && !activity.isFinishing()) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
                Context appContext = SdkCoreData.getInstance().getAppContext();
                // ERROR shows the generic network error text regardless of resource.message.
                PlatformDebug.t(appContext,
                        appContext.getResources().getString(R.string.gsdk_account_network_error));
                if (resource != null) {
                    // ERROR results are reported with the fixed code -3000 and the resource's own
                    // message.
                    reportLoginFailure(-3000 + "", resource.message, userType, isPhoneByCode);
                }
                LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                break;
        }
    }

    /**
     * Same flow as observerAccountLogin, but for binding a visitor account. Here the bind way
     * comes from userTypeByPhone rather than the returned user type, and server messages appear as
     * a toast. On the CN flavor, a success also sets the visitor state through VisitorHelper.
     */
    public static void observerBindVisitor(Resource<UserInfoResponse> resource, Activity activity, long ttUserId, int userTypeByPhone, boolean isPhoneByCode) {
        long now = System.currentTimeMillis();
        switch (resource.status) {
            case SUCCESS:
                if (resource.status != Resource.Status.LOADING && activity != null && !activity.isFinishing()) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
                long successTime = System.currentTimeMillis();
                UserInfoResponse auth = resource.data;
                if (auth != null) {
                    if (auth.isSuccess()) {
                        UserInfoData data = auth.data;
                        if (data != null) {
                            data.ttUserId = ttUserId;
                        }
                        auth.data = data;
                        if (activity != null && !activity.isFinishing()) {
                            ViewModelProviders.of((LoginActivity) activity).get(LoginViewModel.class).getLoginLiveData().setValue(auth);
                        }
                        LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
                        if (auth.data != null) {
                            new LoginRepositoryImpl().saveLoginAccount(auth.data);
                        }
                        if (null != data) {
                            LoginMonitor.authVisitorBindSuccessMonitor(data.userId, getBindWayByUserType(userTypeByPhone, isPhoneByCode), successTime - now);
                        }
                        if (FlavorUtilKt.isCnFlavor()) {
                            VisitorHelper.changeVisitorState(true);
                        }
                    } else {
                        String desc = auth.message;
                        if (!TextUtils.isEmpty(desc)) {
                            ToastUtils.showTextToast(SdkCoreData.getInstance().getAppContext(), auth.message);
                        }
                        LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());

                        if (auth != null) {
                            // The server code fills both the numeric and the code arguments of the
                            // fail monitor.
                            LoginMonitor.authVisitorBindFailMonitor(auth.code, auth.code, auth.message, getBindWayByUserType(userTypeByPhone, isPhoneByCode));
                        }
                    }

                }
                break;
            case LOADING:
                break;
            case ERROR:
                if (resource.status != Resource.Status.LOADING && activity != null && !activity.isFinishing()) {
                    ((LoginActivity) activity).dismissLoadingDialog();
                }
                Context appContext = SdkCoreData.getInstance().getAppContext();
                PlatformDebug.t(appContext,
                        appContext.getResources().getString(R.string.gsdk_account_network_error));
                if (resource != null) {
                    // As in the login flow, ERROR reports -3000 in place of a server code.
                    LoginMonitor.authVisitorBindFailMonitor(-3000, -3000, resource.message, getBindWayByUserType(userTypeByPhone, isPhoneByCode));
                }
                LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
                break;
        }
    }

    /**
     * Returns the label used in metrics. For userType 2 it is "password" when isPhoneByCode is
     * true and "verify_code" otherwise. Any other type maps through LoginPlatformUtils to its
     * SocialPlatform name, such as "line", or to "" when no platform matches.
     */
    public static String getBindWayByUserType(int userType, boolean isPhoneByCode) {
        if (userType == 2) {
            return isPhoneByCode ? "password" : "verify_code";
        }
        SocialPlatform socialPlatform = LoginPlatformUtils.getPlatformByUserType(userType);
        String bindWay = "";
        if (socialPlatform != null) {
            bindWay = socialPlatform.getPlatformName();
        }
        return bindWay;
    }

    /**
     * 上报登录失败日志
     *
     * @param statusCode 错误码
     */
    private static void reportLoginFailure(String statusCode, String message, int userType, boolean isPhoneByCode) {
        // Picks the failure metric with the same userType-2/isPhoneByCode split as the success
        // path. statusCode must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise.
        if (userType == 2 && isPhoneByCode) {
            LoginMonitor.phonePasswordLoginFailMonitor(Integer.valueOf(statusCode), statusCode, message, "bsdk_bind_visitor_cancel_fail");
        } else if (userType == 2) {
            LoginMonitor.phoneCodeLoginFailMonitor(Integer.valueOf(statusCode), statusCode, message, "bsdk_bind_visitor_cancel_fail");
        } else {
            // Third-party failures always derive the bind way with isPhoneByCode false.
            LoginMonitor.authLoginFailMonitor(Integer.valueOf(statusCode), statusCode, message, getBindWayByUserType(userType, false), "bsdk_bind_visitor_cancel_fail");
        }
    }
}
