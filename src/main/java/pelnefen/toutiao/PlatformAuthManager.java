/*
 * Connects the account SDK to third-party login platforms. init registers an AccountEnvironment
 * with AccountSdk, then initializes each configured platform and stores its id on the matching
 * SocialPlatform constant. authorize picks the platform's login service, starts the login with a
 * callback from LoginResultManager, and keeps the returned session. onActivityResult then forwards
 * the next activity result to that session. Platforms without an id, or without a case, end in a
 * toast or a failure report instead.
 */
package pelnefen.toutiao;

import app.toutiao.AccountSdk;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.account.utils.PlatformDebug;
import com.bytedance.ttgame.sdk.module.ui.BaseGameActivity;

import timber.log.Timber;

/**
 * Each platform is usable only when its platform id in GlobalLoginState.loginConfig is non-empty; init
 * and authorize both check this.
 */
public class PlatformAuthManager implements PlatformAuthApi {

    /**
     * Extra read permission requested in the Facebook login when the config's
     * facebook_friend_permission flag is set.
     */
    public static final String USER_FRIENDS = "user_friends";
    /**
     * Session from the most recent authorize call. Only one is tracked, so a second login replaces
     * the first, and it is cleared after one activity result.
     */
    private PlatformSession activeSession;

    @Override
    public void init(Context context) {
        // AccountSdk is initialized first and unconditionally, even when no platform id is
        // configured.
        AccountSdk.init(new AccountEnvironment(context));
        if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.facebookPlatFormId)) {
            // Both FacebookSdkConfig flags are set before PlatformSdk.init is called with the
            // Facebook config.
            FacebookSdkConfig.isAutoInit = false;
            FacebookSdkConfig.isEnableLogAppEvent = false;
            PlatformSdk.init(context, new FacebookInitConfig());

            // setPlatformId writes onto the shared enum constant, so every user of
            // SocialPlatform.Facebook in the process sees this id.
            SocialPlatform.Facebook.setPlatformId(GlobalLoginState.loginConfig.facebookPlatFormId);

        }

        // 初始化google 同理
        if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.googlePlatFormId)) {
            //初始化GoogleConfig以及初始化服务器请求的appId
            PlatformSdk.init(context, new GoogleInitConfig(GlobalLoginState.loginConfig.sGoogleAppId));
            //初始化服务器请求接口
            PlatformSdk.init(context, new GoogleOAuthConfig(
                    "https://accounts.google.com/o/oauth2/v2/auth", "https://www.googleapis.com/oauth2/v4/token",
                    GlobalLoginState.loginConfig.sGoogleWebAppId));
            // Google takes two configs, one with the app id and one with the OAuth endpoints and
            // web app id; both are registered before the id is stored.
            SocialPlatform.Google.setPlatformId(GlobalLoginState.loginConfig.googlePlatFormId);
        }

        // 初始化line 同理
        if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.linePlatFormId)) {
            PlatformSdk.init(context, new LineInitConfig(GlobalLoginState.loginConfig.sLineChannelId));
            SocialPlatform.Line.setPlatformId(GlobalLoginState.loginConfig.linePlatFormId);
        }

        if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.twitterPlatFormId)) {
            PlatformSdk.init(context, new TwitterInitConfig(GlobalLoginState.loginConfig.sTwitterKey, GlobalLoginState.loginConfig.sTwitterSecret));
            SocialPlatform.Twitter.setPlatformId(GlobalLoginState.loginConfig.twitterPlatFormId);
        }

        if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.kakaoTalkPlatFormId)) {
            PlatformSdk.init(context, new KakaoInitConfig());
            SocialPlatform.Kakao.setPlatformId(GlobalLoginState.loginConfig.kakaoTalkPlatFormId);
        }

        if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.vkPlatFormId)) {
            PlatformSdk.init(context, new VkInitConfig());
            SocialPlatform.Vk.setPlatformId(GlobalLoginState.loginConfig.vkPlatFormId);
        }


    }

    /**
     * accountExists is forwarded unchanged to LoginResultManager's callback for every platform.
     */
    @Override
    public void authorize(final Activity activity, SocialPlatform socialPlatform, @NonNull final LoginPlatform.AuthorizeListener callback, String thirdPartyUserFragmentTitle, boolean accountExists) {

        //为空是unavailable
        if (socialPlatform == null) {
            // A toast is shown and activeSession keeps its previous value.
            String text = "The function has not been implemented yet, please wait a moment...";
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (socialPlatform) {
            case Facebook:
                if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.facebookPlatFormId)) {
                    // With the flag set, the login asks for "public_profile" and USER_FRIENDS;
                    // otherwise it asks only for "public_profile".
                    if (GlobalLoginState.loginConfig.facebook_friend_permission) {
                        activeSession = PlatformSdk.getService(FacebookLoginService.class).
                                loginWithReadPermissions(activity, ListUtils.withList("public_profile", USER_FRIENDS),
                                        LoginResultManager.getInstance().authorizeCallback(activity, socialPlatform, callback, thirdPartyUserFragmentTitle, accountExists));
                    } else {
                        activeSession = PlatformSdk.getService(FacebookLoginService.class).
                                loginWithReadPermissions(activity, ListUtils.withList("public_profile"),
                                        LoginResultManager.getInstance().authorizeCallback(activity, socialPlatform, callback, thirdPartyUserFragmentTitle, accountExists));
                    }
                } else {
                    showAuthFailure(socialPlatform, activity);
                }
                break;
            case Line:
                if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.linePlatFormId)) {
                    activeSession = PlatformSdk.getService(AuthService.class)
                            .authorize(activity, LoginResultManager.getInstance().authorizeCallback(activity, socialPlatform, callback, thirdPartyUserFragmentTitle, accountExists));
                } else {
                    showAuthFailure(socialPlatform, activity);
                }
                break;
            case Google:
                if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.googlePlatFormId)) {
                    // Sets auth type 1 on the shared Google constant before the login; the same 1
                    // is passed to the service.
                    socialPlatform.setAuth(1);
                    try {
                        activeSession = PlatformSdk.getService(GoogleAuthService.class).authorize(activity,
                                1,
                                LoginResultManager.getInstance().authorizeCallback(activity, socialPlatform, callback, thirdPartyUserFragmentTitle, accountExists));
                    } catch (NullPointerException e) {
                        // A NullPointerException here is only logged, and activeSession is left
                        // unchanged because the assignment never happens.
                        Timber.tag("GSDK").e(e.getLocalizedMessage());
                    }
                } else {
                    showAuthFailure(socialPlatform, activity);
                }
                break;
            case Twitter:
                if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.twitterPlatFormId)) {
                    activeSession = PlatformSdk.getService(TwitterAuthService.class).authorize(activity,
                            LoginResultManager.getInstance().authorizeCallback(activity, socialPlatform, callback, thirdPartyUserFragmentTitle, accountExists));
                } else {
                    showAuthFailure(socialPlatform, activity);
                }
                break;
            case Kakao:
                if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.kakaoTalkPlatFormId)) {
                    activeSession = PlatformSdk.getService(KakaoAuthService.class).authorize(activity,
                            LoginResultManager.getInstance().authorizeCallback(activity, socialPlatform, callback, thirdPartyUserFragmentTitle, accountExists));
                } else {
                    showAuthFailure(socialPlatform, activity);
                }
                break;
            case Vk:
                if (!TextUtils.isEmpty(GlobalLoginState.loginConfig.vkPlatFormId)) {
                    activeSession = PlatformSdk.getService(VkAuthService.class).authorize(activity,
                            LoginResultManager.getInstance().authorizeCallback(activity, socialPlatform, callback, thirdPartyUserFragmentTitle, accountExists));
                } else {
                    showAuthFailure(socialPlatform, activity);
                }
                break;
            // Tiktok and SuccessionCode have no case and reach this toast.
            default:
                String text = "The function has not been implemented yet, please wait a moment...";
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void authorize(Activity activity, SocialPlatform login, LoginPlatform.AuthorizeListener typeCallback, String thirdPartyUserFragmentTitle) {
        // The four-argument form passes false for accountExists.
        authorize(activity, login, typeCallback, thirdPartyUserFragmentTitle, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result arriving with no active session is ignored. Either way the session is dropped,
        // so a later result will not reach it.
        if (activeSession != null) activeSession.onActivityResult(requestCode, resultCode, data);
        activeSession = null;
    }

    /**
     * Builds a callback that only logs and passes results to PlatformDebug. An error is forwarded
     * as "error <code> <message>", and a null error is ignored.
     */
    public static AuthCallback simpleCallback() {
        return new AuthCallback() {
            @Override
            public void onSuccess(final Bundle result) {
                Timber.tag("jdoe").d("onSuccess: ");
                PlatformDebug.onSuccess(result);
            }

            @Override
            public void onError(final PlatformError error) {
                Timber.tag("jdoe").d("onError: ");
                if (error != null) {
                    PlatformDebug.onError("error " + error.platformErrorCode + " " + error.platformErrorMsg);
                }
            }
        };
    }

    /**
     * Dismisses the loading dialog and shows a toast only when the context is a BaseGameActivity.
     * Any non-null context also sends -100001, the platform's name and "passport_fail" to the
     * login-fail monitor.
     */
    private void showAuthFailure(SocialPlatform socialPlatform, Context mContext) {
        if (mContext instanceof BaseGameActivity) {
            BaseGameActivity activity = (BaseGameActivity) mContext;
            activity.dismissLoadingDialog();
            Toast.makeText(activity, R.string.gsdk_account_authorization_failure, Toast.LENGTH_SHORT).show();
        }
        if (null != mContext) {
            LoginMonitor.authLoginFailMonitor(-100001, "-100001"
                    , mContext.getResources().getString(R.string.gsdk_account_authorization_failure)
                    , LoginPlatformUtils.getPlatformNameByUserType(LoginPlatformUtils.getUserType(socialPlatform)), "passport_fail");
        }
    }
}
