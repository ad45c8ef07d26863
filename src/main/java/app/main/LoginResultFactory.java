/*
 * Copies code, message and data from a UserInfoResult into a new PeerNetworkUserInfoResult and
 * adds the given SDK open id; a null input gives null.
 */
package app.main;

import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

public class LoginResultFactory {

    public static PeerNetworkUserInfoResult toPeerNetworkUserInfo(String sdkOpenId, UserInfoResult 
                                                                                        userInfoResult) {
        if (userInfoResult == null) {
            return null;
        }
        PeerNetworkUserInfoResult result = new PeerNetworkUserInfoResult();
        result.code = userInfoResult.code;
        result.message = userInfoResult.message;
        result.data = userInfoResult.data;
        result.sdkOpenId = sdkOpenId;
        return result;
    }
}
