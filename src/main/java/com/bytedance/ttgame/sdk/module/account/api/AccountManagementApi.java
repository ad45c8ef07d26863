/*
 * Declares endpoints for phone binding, bind-or-change, forced phone change, device listing,
 * device logout and unbinding. Each returns LiveData of ApiResponse and passes its boolean to
 * @AddCommonParam.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import app.toutiao.DeviceInfosResponse;
import app.toutiao.LogoutDeviceResponse;

import java.util.HashMap;

/**
 * 账号管理相关接口类
 */
public interface AccountManagementApi {

    @FormUrlEncoded
    @POST("sdk/bind/do")
    LiveData<ApiResponse<UserInfoResponse>> bindPhone(@AddCommonParam boolean asyncRequest,
                                                      @FieldMap HashMap<String, Object> bindPhoneParams);

    /**
     * Takes the same parameter shape as bindPhone but posts to sdk/bind/do_v3.
     */
    @FormUrlEncoded
    @POST("sdk/bind/do_v3")
    LiveData<ApiResponse<UserInfoResponse>> bindOrChangeBind(@AddCommonParam boolean asyncRequest,
                                                      @FieldMap HashMap<String, Object> bindPhoneParams);

    /**
     * The map is posted as form fields. Callers must reference the capitalized name RebindPhone
     * exactly.
     */
    @FormUrlEncoded
    @POST("sdk/mobile/change")
    LiveData<ApiResponse<UserInfoResponse>> RebindPhone(@AddCommonParam boolean asyncRequest,
                                                        @FieldMap HashMap<String, Object> forceRebindParams);

    /**
     * The map is sent as query parameters, so an empty map adds no parameters of its own.
     */
    @GET("sdk/account/logon_device")
    LiveData<ApiResponse<DeviceInfosResponse>> queryDeviceInfos(@AddCommonParam boolean asyncRequest,
                                                        @QueryMap HashMap<String, Object> emptyMap);

    @FormUrlEncoded
    @POST("sdk/account/logout_v2")
    LiveData<ApiResponse<LogoutDeviceResponse>> logoutDevice(@AddCommonParam boolean asyncRequest,
                                                    @FieldMap HashMap<String, Object> logoutDeviceParams);

    /**
     * Despite the parameter name, any entries in the map are posted as form fields.
     */
    @FormUrlEncoded
    @POST("sdk/bind/unbind")
    LiveData<ApiResponse<UserInfoResponse>> unBind(@AddCommonParam boolean asyncRequest,
                                                    @FieldMap HashMap<String, Object> emptyMap);
}
