/*
 * Maps the account layer's ExtraData to the GMUserInfo model Unity reads, or to null for null
 * input; each setter returns the model, so the calls chain.
 */
package com.bytedance.ttgame.unity.data.mapper;

import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.unity.data.model.GMUserInfo;

/** The account layer's user in the form that Unity reads. */
public class GMUserInfoMapper {
    public static GMUserInfo transform(ExtraData data) {
        if (data == null) {
            return null;
        }
        // Both user ids go through String.valueOf, so Unity gets them as strings; the bind data
        // becomes connectInfos.
        return new GMUserInfo()
                .setGuest(data.isGuest())
                .setUserType(data.getUserType())
                .setVerified(data.isVerified())
                .setUserId(String.valueOf(data.getUserId()))
                .setChannel(data.getChannel())
                .setChannelId(data.getChannelId())
                .setConnectInfos(data.getI18nBindData())
                .setConflictUserId(String.valueOf(data.getConflictUserId()));
    }
}
