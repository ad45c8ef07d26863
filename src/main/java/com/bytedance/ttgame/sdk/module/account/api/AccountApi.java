/*
 * Declares the login, auto-login, visitor and code endpoints as Retrofit-style methods. Most
 * return LiveData of ApiResponse for observers. The NoUi variants, fetchSettings and
 * hasFriendChainPermission instead return a Call that the caller must execute or enqueue. Form
 * posts send their map through @FieldMap and GETs through @Query or @QueryMap, and each method's
 * leading boolean goes to @AddCommonParam.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;

import app.toutiao.CodeResponse;
import app.main.SettingsResponse;

import java.util.Map;

public interface AccountApi {

    @FormUrlEncoded
    @POST("sdk/account/login")
    LiveData<ApiResponse<UserInfoResponse>> login(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    @FormUrlEncoded
    @POST("sdk/account/login_v2")
    LiveData<ApiResponse<UserInfoResponse>> loginCn(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    /**
     * Uses the same endpoint as loginCn; only the return type differs. Choose by whether the
     * caller observes the result or runs the Call itself.
     */
    @FormUrlEncoded
    @POST("sdk/account/login_v2")
    Call<UserInfoResponse> loginCnNoUi(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    @FormUrlEncoded
    @POST("sdk/account/visitor_login")
    LiveData<ApiResponse<UserInfoResponse>> visitorLogin(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    @GET("sdk/account/visitor_status")
    LiveData<ApiResponse<VisitorStatusResponse>> visitorStatus(@AddCommonParam boolean asyncRequest);

    @FormUrlEncoded
    @POST("sdk/account/code_login")
    LiveData<ApiResponse<UserInfoResponse>> codeLogin(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    @FormUrlEncoded
    @POST("/sdk/account/create_code")
    LiveData<ApiResponse<CodeResponse>> createCode(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    /**
     * Unlike the map-based methods, this takes a single caller_name query value.
     */
    @GET("/service/settings/v3/")
    Call<SettingsResponse> fetchSettings(@AddCommonParam boolean asyncRequest, @Query("caller_name") String callerName);

    @FormUrlEncoded
    @POST("sdk/account/auto_login")
    LiveData<ApiResponse<UserInfoResponse>> secondLogin(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    /**
     * auto_login_v2 is shared with secondLoginCnNoUi below, the same pairing as the login_v2
     * methods.
     */
    @FormUrlEncoded
    @POST("sdk/account/auto_login_v2")
    LiveData<ApiResponse<UserInfoResponse>> secondLoginCn(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    @FormUrlEncoded
    @POST("sdk/account/auto_login_v2")
    Call<UserInfoResponse> secondLoginCnNoUi(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    @FormUrlEncoded
    @POST("/sdk/account/change_code")
    LiveData<ApiResponse<CodeResponse>> changeCode(@AddCommonParam boolean asyncRequest, @FieldMap Map<String, Object> requestBody);

    /**
     * The response type comes from this same package. The map is sent in the query string of a
     * GET.
     */
    @GET("relation/auth/permission")
    Call<ChainPermissionResponse> hasFriendChainPermission(
            @AddCommonParam boolean asyncRequest,
            @QueryMap Map<String, Object> requestBody);

    /**
     * Reads code state with a GET, so the map's entries become query parameters, not form fields
     * as in createCode and changeCode.
     */
    @GET("/sdk/account/query_code")
    LiveData<ApiResponse<CodeResponse>> queryCode(@AddCommonParam boolean asyncRequest, @QueryMap Map<String, Object> requestBody);
}
