/*
 * Starts a re-login for an activity, either through third-party authorization or through a visitor
 * login, and feeds the outcome back to that activity. An authorization result, whether success or
 * failure, is put into a UserInfoResponse and set on the LoginViewModel's login LiveData. The
 * "is_auto_login" flag is stored as true on success and false on failure. A visitor login instead
 * observes the view model's visitor result and hands it to the LoginActivity. The loading
 * indicator is shown or dismissed only when the activity is a LoginActivity that is not finishing.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.LoginFlagStore;

public class LoginHelper {

    public static void thirdAuthLogin(final Activity activity, int user_type, boolean showDialog) {
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof LoginActivity) {
                LoginActivity loginActivity = (LoginActivity) activity;
                loginActivity.showLoading();
            }
        }

        // The platform is looked up from the user type, and the "history" argument and showDialog
        // are passed through to the authorize call unchanged.
        AuthorizeServiceProvider.provideAuthorizeService().authorize(activity,LoginPlatformUtils.getPlatformByUserType(user_type), new LoginPlatform.AuthorizeListener() {
            @Override
            public void onSuccess(UserInfoResponse result) {
                if (activity != null && !activity.isFinishing()) {
                    if (activity instanceof LoginActivity) {
                        LoginActivity loginActivity = (LoginActivity) activity;
                        loginActivity.dismissLoadingDialog();
                    }
                }
                LoginViewModel viewModel =
                        ViewModelProviders.of((LoginActivity) activity).get(LoginViewModel.class);
                // LiveData.setValue must run on the main thread, so this callback relies on being
                // invoked there.
                viewModel.getLoginLiveData().setValue(result);
                LoginFlagStore.putBoolean("is_auto_login", true, SdkCoreData.getInstance().getAppContext());
            }

            @Override
            public void onFailed(int errorCode, String message, String userName) {
                // Delegating with -1 means no user id is attached to the failure response; the
                // dismissal below then repeats the one the delegate has already done.
                onFailed(errorCode, message, -1);
                if (activity != null && !activity.isFinishing()) {
                    if (activity instanceof LoginActivity) {
                        LoginActivity loginActivity = (LoginActivity) activity;
                        loginActivity.dismissLoadingDialog();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message, long userId) {
                if (activity != null && !activity.isFinishing()) {
                    if (activity instanceof LoginActivity) {
                        LoginActivity loginActivity = (LoginActivity) activity;
                        loginActivity.dismissLoadingDialog();
                    }
                }
                UserInfoResponse authError = new UserInfoResponse();
                authError.code = errorCode;
                authError.message = message;
                // -1 marks that there is no user id. For example, userId 42 produces a response
                // whose data carries ttUserId 42, while -1 leaves data unset.
                if (userId != -1) {
                    UserInfoData data = new UserInfoData();
                    data.ttUserId = userId;
                    authError.data = data;
                }
                LoginViewModel viewModel =
                        ViewModelProviders.of((FragmentActivity) activity).get(LoginViewModel.class);
                viewModel.getLoginLiveData().setValue(authError);
                LoginFlagStore.putBoolean("is_auto_login", false, SdkCoreData.getInstance().getAppContext());
            }
        },"history" ,showDialog);
    }


    public static void visitorLogin(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof LoginActivity) {
            LoginActivity loginActivity = (LoginActivity) activity;
            if (loginActivity.getLoginViewModel() != null) {
                // The observer is registered before startVisitorLogin so that the result reaches
                // visitorLoginResult; using the activity as lifecycle owner stops delivery once
                // the activity is destroyed.
                loginActivity.getLoginViewModel().visitorLoginInfo().observe(loginActivity, tiktokLoginResponseResource -> {
                    loginActivity.visitorLoginResult(tiktokLoginResponseResource);
                });
                loginActivity.getLoginViewModel().startVisitorLogin(false);
            }
        }
    }
}
