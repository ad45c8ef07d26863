/*
 * Declares what the login screens call with their results. A social platform's authorization gets
 * back an AuthCallback for the sign-in service. A switch-account result comes with its view model
 * and the chosen user, and an auto-login result with its fragment, the history list and the last
 * login way.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.switchaccount.viewmodel.SwitchAccountViewModel;

import java.util.List;

/** What the login screens hand each login result to: a platform's authorization, a switch, an auto login. */
public interface AccountResultHandler {
    AuthCallback authorizeCallback(Context context, SocialPlatform socialPlatform, LoginPlatform.AuthorizeListener listener, String loginSource, boolean isStartCheck);

    /**
     * The same authorization without the isStartCheck flag.
     */
    AuthCallback authorizeCallback(Context context, SocialPlatform socialPlatform, LoginPlatform.AuthorizeListener listener, String loginSource);

    void switchAccountResult(Activity context, Resource<TTSwitchAccountResponse> resource, SwitchAccountViewModel switchAccountViewModel, UserInfoData switchUserInfoData);

    void autoLoginResult(Fragment fragment, Resource<UserInfoResponse> resource, List<Object> userInfoDataList, int lastLoginWay, String loginSource);
}
