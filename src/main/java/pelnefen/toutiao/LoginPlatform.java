/*
 * Enumerates the login options on the login screen, each pairing an icon resource, a display name
 * and the social platform to authorize against. Tapping an entry first checks the stored
 * protocol-agreement flag. Without agreement, it navigates to the protocol screen carrying the
 * user agreement and privacy policy. With agreement, it shows loading, reports click and login
 * events, and starts authorization, pushing the outcome into the LoginViewModel's login LiveData.
 * The More entry has no platform and only navigates. A second overload hands authorization results
 * straight to the caller's listener.
 */
package pelnefen.toutiao;

import app.toutiao.LoginEventReporter;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.viewmodel.LoginViewModel;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.CloudConfigManager;
import app.main.LoginFlagStore;

import java.util.ArrayList;

public enum LoginPlatform {
    Tiktok(R.drawable.icon_tiktok,"Tiktok",SocialPlatform.Tiktok) ,
    Facebook(R.drawable.icon_facebook,"Facebook",SocialPlatform.Facebook),
    Gmail(R.drawable.icon_gmail,"Google",SocialPlatform.Google),
    Kakao(R.drawable.icon_kakao,"Kakao Talk",SocialPlatform.Kakao) ,
    VK(R.drawable.icon_vk,"VK",SocialPlatform.Vk),
    Twitter(R.drawable.icon_twitter,"Twitter",SocialPlatform.Twitter),
    Line(R.drawable.icon_line,"Line",SocialPlatform.Line) ,
    /**
     * More overrides the click entirely, skipping the agreement check and authorization. A
     * navigation failure, such as a view outside a navigation host, is caught and printed.
     */
    More(R.drawable.icon_more,"More",null){
        @Override
        public void onClickAction(View view, int source) {
            try{
                NavController navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_login_main_to_more);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    private int icon;
    private String name;
    private SocialPlatform platform;

    public SocialPlatform getPlatform() {
        return platform;
    }

    LoginPlatform(int icon, String name,SocialPlatform platform){
        this.icon=icon;
        this.name=name;
        this.platform=platform;
    }


    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * authType is recorded before the agreement check, so it is set even when the user is first
     * sent to the protocol screen.
     */
    public void onClickAction(View view, int source) {
        if(platform != null) {
            LoginActivity.authType = LoginPlatformUtils.getUserType(platform);
        }
        // The flag is stored as a string defaulting to "false". Boolean.valueOf treats any value
        // other than "true", ignoring case, as false.
        boolean isAgreed = Boolean.valueOf(LocalConfigStore.get("Login", "key_cb_agree_protocol", "false"));
        if(!isAgreed) {
            ProtocolInfo userProtocolInfo = new ProtocolInfo();
            userProtocolInfo.title = SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_user_agree);
            userProtocolInfo.protocolUrl = CloudConfigManager.getInstance().getProtocolUrl();
            ProtocolInfo privacyProtocolInfo = new ProtocolInfo();
            privacyProtocolInfo.title = SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_privacy_policy);
            privacyProtocolInfo.protocolUrl = CloudConfigManager.getInstance().getPolicyUrl();

            // The user agreement comes first, then the privacy policy. The list travels as a
            // Serializable under "protocol_info", which is why ProtocolInfo implements
            // Serializable.
            ArrayList<ProtocolInfo> protocols = new ArrayList<>();
            protocols.add(userProtocolInfo);
            protocols.add(privacyProtocolInfo);
            Bundle bundle = new Bundle();
            bundle.putSerializable("protocol_info", protocols);

            try{
                NavController navController = Navigation.findNavController(view);
                navController.navigate(R.id.action_login_main_to_protocol,bundle);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            // With a null view or context, an agreed tap does nothing.
            if(view != null && view.getContext() != null) {
                if(view.getContext() instanceof LoadingDisplay ) {
                    ((LoadingDisplay) view.getContext()).showLoading();
                }
                // getPlatform() is non-null here for every constant, because More, the only one
                // without a platform, overrides this method.
                LoginEventReporter.sendLoginClick(getPlatform().getPlatformName(), false, null);
                LoginEventReporter.sendLogin(getPlatform().getPlatformName(), 0, "", false, "", GameSdkConfig.getLoginType());

                // The context is cast to Activity here and to LoginActivity in the callbacks, so
                // the view must belong to a LoginActivity.
                AuthorizeServiceProvider.provideAuthorizeService().authorize((Activity) view.getContext(), getPlatform(), new AuthorizeListener() {
                    @Override
                    public void onSuccess(UserInfoResponse response) {

                        final LoginViewModel loginViewModel = ViewModelProviders.of((LoginActivity) view.getContext()).get(LoginViewModel.class);
                        // setValue is LiveData's main-thread setter, so these callbacks are
                        // expected on the main thread.
                        loginViewModel.getLoginLiveData().setValue(response);

                        LoginFlagStore.putBoolean("is_auto_login", true, view.getContext().getApplicationContext());

                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg, String content) {
                        // The three-argument failure forwards to the ttUserId overload with -1,
                        // meaning no user id.
                        onFailed(errorCode, errMsg, -1l);
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg, long ttUserId) {
                        UserInfoResponse result = new UserInfoResponse();
                        result.code = errorCode;
                        result.message = errMsg;
                        // For example, ttUserId 12345 yields a response whose data holds only that
                        // id; -1 leaves data null.
                        if (ttUserId != -1l) {
                            UserInfoData userInfoData = new UserInfoData();
                            userInfoData.ttUserId = ttUserId;
                            result.data = userInfoData;
                        }
                        final LoginViewModel loginViewModel = ViewModelProviders.of((LoginActivity) view.getContext()).get(LoginViewModel.class);
                        loginViewModel.getLoginLiveData().setValue(result);

                        LoginFlagStore.putBoolean("is_auto_login", false, view.getContext().getApplicationContext());

                    }
                }, "normal", true);

            }
        }


    }

    /**
     * 普通三方登录方式
     *
     * @param view     界面view
     * @param callback 三方授权的回调
     */
    public void onClickAction(View view, final AuthorizeListener callback) {
        // Performs no agreement check, no event reporting and no view-model update. Results go
        // only to the given callback, through the four-argument authorize.
        if (view != null && view.getContext() != null) {
            AuthorizeServiceProvider.provideAuthorizeService().authorize((Activity) view.getContext(), getPlatform(), callback, "normal");
        }
    }


    /**
     * Marker subtype with no members of its own, implemented anonymously by ThirdAccountConnector.
     */
    public interface AuthorizeCallback extends AuthorizeListener{

    }

    public interface PlatformCallback{
        void onSuccess(String result);
        void onError(String error);
    }

    public interface AuthorizeListener{

        void onSuccess(UserInfoResponse response);

        void onFailed(int errorCode, String errMsg, String content);

        /**
         * The default does nothing, so implementers that override only the content variant ignore
         * this one.
         */
        default void onFailed(int errorCode, String errMsg, long ttUserId) {}
    }

}
