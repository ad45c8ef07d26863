/*
 * Declares a form-encoded POST to sdk/bind/connect whose Long-valued fields bind a connection and
 * return the resulting user info, with the boolean flag feeding the common-parameter annotation.
 */
package com.bytedance.ttgame.sdk.module.account.login;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.Map;

import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;

public interface ConnectApi {

    @FormUrlEncoded
    @POST("sdk/bind/connect")
    Call<UserInfoResponse> bindConnect(@AddCommonParam boolean addSsid, @FieldMap Map<String, Long> params);

}
