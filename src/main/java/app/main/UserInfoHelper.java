/*
 * Caches a channel user's token, open id, channel uid and create time in a local database, and
 * turns a cached row plus a TTUserInfo into the UserInfoResult returned to the caller. Inserts and
 * queries run on AsyncTask's shared thread pool, so the query callback fires on a pool thread, not
 * the caller's. Building a result also pushes the cached values into GameSdkConfig and
 * UserCreateTimeHolder, changing global SDK state, and reads channel and guest-entrance values
 * from SdkCoreData when they are available.
 */
package app.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.ttgame.channel.account.UserSdkData;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.TTBindInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHelper {

    /**
     * 同步userinfo
     */
    public static void syncUserInfo(UserSdkData userSdkData) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Null input is checked inside the task, so a null call still schedules a task
                // that does nothing.
                if (null != userSdkData) {
                    FusionUserInfoData fusionUserInfoData = new FusionUserInfoData();
                    fusionUserInfoData.accessToken = userSdkData.getAccessToken();
                    fusionUserInfoData.sdkOpenId = userSdkData.getSdkOpenId();
                    // The channel uid is stored as its string form.
                    fusionUserInfoData.channelUserId = String.valueOf(userSdkData.getChannel_uid());
                    fusionUserInfoData.createTime = userSdkData.getCreateTime();
                    SdkDatabaseHolder.getInstance().getDatabase().userInfoDao().insert(fusionUserInfoData);
                }
            }
        });
    }

    /**
     * 查询userinfo
     */
    public static void queryUserInfo(final String userId, final ICallback<FusionUserInfoData> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                UserInfoDao userInfoDao = SdkDatabaseHolder.getInstance().getDatabase().userInfoDao();
                // A null or empty userId and an empty result both call onFailed with null; when
                // rows exist, only the first is returned.
                if (!TextUtils.isEmpty(userId)) {
                    List<FusionUserInfoData> datas = userInfoDao.queryByUserId(userId);
                    if (datas != null && !datas.isEmpty()) {
                        FusionUserInfoData userInfo = datas.get(0);
                        callback.onSuccess(userInfo);
                    } else {
                        callback.onFailed(null);
                    }
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * TTUserInfo --> UserInfoResult
     */
    public static UserInfoResult convertToUserInfoResult(FusionUserInfoData fusionUserInfoData, TTUserInfo userInfo) {
        return buildUserInfoResult(fusionUserInfoData, userInfo);
    }

    private static UserInfoResult buildUserInfoResult(FusionUserInfoData cacheData, TTUserInfo userInfo) {
        UserInfoResult userInfoResult = new UserInfoResult();

        // Either input being null gives code -1 with no message and no data.
        if (cacheData == null || userInfo == null) {
            userInfoResult.code = -1;
            return userInfoResult;
        }

        userInfoResult.message = "success";
        userInfoResult.code = 0;

        UserInfo mUserInfo = new UserInfo();
        // set user info cache.
        UserCreateTimeHolder.setUserCreateTime(cacheData.createTime);
        GameSdkConfig.setUniqueId(cacheData.sdkOpenId);
        GameSdkConfig.setAccessToken(cacheData.accessToken);
        GameSdkConfig.setUserCreateTime(cacheData.createTime);
        GameSdkConfig.setsIsVerify(userInfo.isVerified());

        mUserInfo.setToken(cacheData.accessToken);

        ExtraData mExtraData = new ExtraData();
        // User type 1 marks a guest.
        mExtraData.setGuest(1 == userInfo.getUserType());
        mExtraData.setUserType(userInfo.getUserType());
        mExtraData.setVerified(userInfo.isVerified());
        mExtraData.setIdentityType(CloudConfigManager.getInstance().getIdentityType());
        if (SdkCoreData.getInstance().getConfig() != null) {
            mExtraData.setChannel(SdkCoreData.getInstance().getConfig().channel);
        }
        if (SdkCoreData.getInstance().getAppContext() != null) {
            // Guest entrance defaults to true when no flag is stored.
            mExtraData.setGuestEntrance(LoginFlagStore.getBoolean("is_guest_entrance", SdkCoreData.getInstance().getAppContext(), true));
        }

        mExtraData.setUserId(userInfo.getUserId());
        mExtraData.setNickname(userInfo.getNickname());
        mExtraData.setAvatarUrl(userInfo.getAvatarUrl());
        mExtraData.setToken(userInfo.getToken());
        mExtraData.setBound(userInfo.isBound());
        mExtraData.setLoginTime(userInfo.getLoginTime());
        mExtraData.setHasPwd(userInfo.hasPwd);
        mExtraData.setMobile(userInfo.mobile);
        // A null entry in the connect infos becomes a null element in the list, since
        // toExtraBindData returns null for it.
        if (userInfo.getConnect_infos() != null)   {
            List<ExtraBindData> mI18nBinds = new ArrayList<>();
            for (int i=0;i<userInfo.getConnect_infos().size();i++) {
                mI18nBinds.add(toExtraBindData(userInfo.getConnect_infos().get(i)));
            }
            mExtraData.setI18nBindData(mI18nBinds);
        }
        // Falls back to the channel id bsdkintl when SdkCoreData has no config loaded.
        mExtraData.setChannelId(SdkCoreData.getInstance().getConfig() != null ? SdkCoreData.getInstance().getConfig().getChannelOp() : "bsdkintl");

        mUserInfo.setExtraData(mExtraData);

        userInfoResult.data = mUserInfo;

        return userInfoResult;
    }

    // 拓展多渠道绑定信息
    private static ExtraBindData toExtraBindData(TTBindInfo bindInfo) {
        ExtraBindData bindData = null;
        if (bindInfo != null) {
            bindData = new ExtraBindData();
            bindData.user_type = bindInfo.user_type;
            bindData.userId = bindInfo.userId;
            bindData.nickname = bindInfo.nickname;
            bindData.avatar_url = bindInfo.avatar_url;
        }

        return bindData;
    }
}
