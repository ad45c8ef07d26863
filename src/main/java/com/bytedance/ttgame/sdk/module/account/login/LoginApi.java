/*
 * Declares four form-encoded POST calls under gsdk/account for login, access-token exchange,
 * open-id lookup and logout. Each takes the common-parameter flag plus a map whose entries become
 * form fields; three return SdkUserInfo, while token exchange returns ExchangeTokenResponse.
 */
package com.bytedance.ttgame.sdk.module.account.login;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;

import java.util.Map;

public interface LoginApi {

    /**
     * Values are typed Object so one map can mix strings, numbers and flags as form fields.
     */
    @FormUrlEncoded
    @POST("gsdk/account/login")
    Call<SdkUserInfo> login(@AddCommonParam boolean addSsid, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gsdk/account/exchange_token")
    Call<ExchangeTokenResponse> exchangeAccessToken(@AddCommonParam boolean addSsid, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gsdk/account/open_id")
    Call<SdkUserInfo> querySdkOpenId(@AddCommonParam boolean addSsid, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("gsdk/account/logout")
    Call<SdkUserInfo> logout(@AddCommonParam boolean addSsid, @FieldMap Map<String, Object> params);
}
