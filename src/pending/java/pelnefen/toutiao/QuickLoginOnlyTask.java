/*
 * Quick-login step that runs after the platform auth returns. On success it reads the access token
 * and net type from the bundle and calls the account API's login-only quick auth with null extra
 * data. Results come back through an anonymous request object and go to the subclass's
 * onLoginSuccess or onLoginError. onSuccess and onError are final, and both return early once
 * cancel has set the volatile flag.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.os.Bundle;

public abstract class QuickLoginOnlyTask extends LoginTaskBase implements LoginCallback {
    private AbstractUnbindTask loginRequest;
    private volatile boolean isCancel = false;
    private String mFrom;
    private String mToken;
    protected BdAccountApi accountApi;
    private Context mContext;

    public QuickLoginOnlyTask(Context context){
        // Keeps the application context rather than the caller's context, so the task does not
        // hold a shorter-lived context such as an activity.
        mContext = context.getApplicationContext();
        accountApi = BdAccountFactory.createBDAccountApi(mContext);
        isCancel = false;
    }

    @Override
    public final void onSuccess(Bundle options) {
        if (isCancel) {
            return;
        }
        extractLoginParams(options);

        loginRequest = new AbstractUnbindTask() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                onLoginSuccess(loginInfo);
            }

            @Override
            public void onError(LoginInfo loginInfo, int errorCode) {
                // The failure passed on is built from the returned login info and the net type
                // read earlier.
                onLoginError(getLoginErrorResponse(loginInfo, mFrom));
            }
        };

        // Differs from QuickLoginTask only in calling quickAuthLoginOnly instead of
        // quickAuthlogin.
        accountApi.quickAuthLoginOnly(mToken, mFrom, null, loginRequest);
    }

    @Override
    public final void onError(PlatformError ex) {
        if (isCancel) {
            return;
        }

        handleError(ex);
        onLoginError(ex);
    }

    public void cancel() {
        // Setting the flag before cancelling blocks any platform callback that arrives afterwards,
        // even when no login request exists yet.
        isCancel = true;
        if (loginRequest != null) {
            loginRequest.cancel();
        }
    }

    private void extractLoginParams(Bundle result) {
        mToken = result.getString("access_token");
        mFrom = result.getString("net_type");
    }
}
