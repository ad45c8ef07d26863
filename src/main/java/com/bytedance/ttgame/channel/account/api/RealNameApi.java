/*
 * Declares the Retrofit POST that sends the real-name check's fields form-encoded and returns a
 * Call of VerifyResponse.
 */
package com.bytedance.ttgame.channel.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.channel.account.pojo.VerifyResponse;

import java.util.Map;

/** The gsdk real-name check of the signed-in open id. */
public interface RealNameApi {
    @FormUrlEncoded
    @POST("gsdk/account/real_name/verify")
    Call<VerifyResponse> realNameVerify(@AddCommonParam boolean addSsid, @FieldMap Map<String, String> params);
}
