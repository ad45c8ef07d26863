/*
 * Declares the single visitor-bind endpoint, which posts integer-valued form fields.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.Map;

/**
 * 手机游客绑定相关接口类
 */
public interface MobileBindVisitorApi {

    /**
     * The map values are Integer, so every field sent is a number and non-numeric values cannot be
     * passed through this method.
     */
    @FormUrlEncoded
    @POST("sdk/bind/visitor_bind")
    LiveData<ApiResponse<UserInfoResponse>> bindVisitor(@AddCommonParam boolean asyncRequest,
                                                        @FieldMap Map<String, Integer> bindParams);

}
