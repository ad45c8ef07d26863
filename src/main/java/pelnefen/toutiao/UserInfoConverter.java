/*
 * Builds a new UserInfoData by copying the listed TTUserInfo fields one by one. Any field not
 * assigned here keeps the value UserInfoData is constructed with, and a null argument throws
 * NullPointerException.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

public class UserInfoConverter {
    public static UserInfoData invertTTUserInfoToUserInfoData(TTUserInfo userInfo){
        UserInfoData userInfoData = new UserInfoData();
        userInfoData.avatarUrl = userInfo.getAvatarUrl();
        userInfoData.awemeName = userInfo.getAwemeName();
        userInfoData.canBindVisitor = userInfo.isCanBindVisitor();
        userInfoData.email = userInfo.getEmail();
        // hasPwd is read straight from the field, while every other value comes through a getter.
        userInfoData.hasPwd = userInfo.hasPwd;
        userInfoData.isAwemeNew = userInfo.isAwemeNew();
        userInfoData.isBound = userInfo.isBound();
        userInfoData.isPay = userInfo.isPay();
        userInfoData.isToutiaoNew = userInfo.isToutiaoNew();
        userInfoData.isVerified = userInfo.isVerified();
        userInfoData.loginTime = userInfo.getLoginTime();
        userInfoData.loginWay = userInfo.getLoginWay();
        userInfoData.mobile = userInfo.getMobile();
        userInfoData.nickname = userInfo.getNickname();
        userInfoData.sdkOpenId = userInfo.getSdkOpenId();
        userInfoData.token = userInfo.getToken();
        userInfoData.toutiaoName = userInfo.getToutiaoName();
        userInfoData.userType = userInfo.getUserType();
        userInfoData.userId = userInfo.getUserId();

        return userInfoData;
    }
}
