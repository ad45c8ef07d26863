/*
 * Declares two form-encoded POSTs to the game server, both answered with a GMGiftExchangeResult;
 * their paths have no leading slash, so they resolve against the Retrofit's base URL.
 */
package com.bytedance.ttgame.module.cdkey.impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;

/** The game server's CD key and gift exchanges. */
public interface CDKeyApi {
    @FormUrlEncoded
    @POST("gsdk/cdkey/exchange")
    Call<GMGiftExchangeResult> exchangeCDKey(@Field("cd_key") String cdKey, @Field("role_id") String roleId,
                                             @Field("server_id") String serverId);

    /**
     * The fields line up with GMUserInfo's getters; fromH5 is sent in its text form, true or
     * false.
     */
    @FormUrlEncoded
    @POST("gsdk/gift/exchange")
    Call<GMGiftExchangeResult> exchangeGift(@Field("activity_id") String activityId, @Field("process_id") String processId,
                                            @Field("from_h5") boolean fromH5, @Field("server_id") String serverId,
                                            @Field("role_id") String roleId, @Field("from_source") String fromSource);
}
