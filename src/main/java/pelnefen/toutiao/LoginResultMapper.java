/*
 * Builds TTUserInfoResult values for login outcomes, and refreshes the request headers from the
 * current user.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import app.main.CustomerHeaderUtil;

public class LoginResultMapper {

    public LoginResultMapper(){

    }
    public TTUserInfoResult convertToTTUserInfo(UserInfoResponse response) {
        TTUserInfoResult result = new TTUserInfoResult();
        // Only the code and message come from the response; the user info is read from
        // LoginResultManager, so it reflects whatever that manager holds at the time of the call.
        result.data = LoginResultManager.getInstance().getTTUserInfo();
        result.code = response.code;
        result.message = response.message;

        return result;
    }

    public TTUserInfoResult errorData(int code, String message) {
        TTUserInfoResult result = new TTUserInfoResult();
        // An empty TTUserInfo keeps data non-null even for error results.
        result.data = new TTUserInfo();
        result.code = code;
        result.message = message;
        return result;
    }

    public void updateHeaders(UserInfoData userInfoData) {
        if (userInfoData == null) {
            GameSdkConfig.resetUserInfo();
        } else {
            GameSdkConfig.setsUserId(userInfoData.userId);
        }
        // Headers are reapplied in both branches, after the user id has been set or cleared, so
        // they reflect the new state.
        CustomerHeaderUtil.applyCustomerHeaders();
    }
}
