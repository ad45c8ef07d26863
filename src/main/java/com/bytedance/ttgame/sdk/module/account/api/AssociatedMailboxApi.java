/*
 * Declares the email send-code and email bind endpoints. Each posts string-valued form fields and
 * returns LiveData of ApiResponse.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

public interface AssociatedMailboxApi {

    /**
     * The response is typed as UserInfoResponse even for sending a code, so callers read that
     * type's fields.
     */
    @FormUrlEncoded
    @POST("sdk/email/send_code")
    LiveData<ApiResponse<UserInfoResponse>> sendEmailCode(@AddCommonParam boolean asyncRequest,
                                                          @FieldMap HashMap<String, String> sendEmailParams);

    @FormUrlEncoded
    @POST("sdk/email/bind")
    LiveData<ApiResponse<UserInfoResponse>> bindEmail(@AddCommonParam boolean asyncRequest,
                                                      @FieldMap HashMap<String, String> bindEmailParams);
}
