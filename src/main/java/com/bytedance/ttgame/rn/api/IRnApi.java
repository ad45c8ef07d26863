/*
 * Declares the Retrofit endpoints behind the activity features: activity and rule lists,
 * two-player activity progress, invitation-code rules and submission, key-value config, the common
 * bundle settings, notifications and bundle packages. Request parameters are passed as one map,
 * which is sent as the query string for GET calls and as form fields for the @FormUrlEncoded POST
 * calls. Each method returns either a typed response model from the model package or a
 * Call<String>, which leaves parsing of the body to the caller.
 */
package com.bytedance.ttgame.rn.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.rn.model.ActivityListResponse;
import com.bytedance.ttgame.rn.model.ActivityProcessResponse;
import com.bytedance.ttgame.rn.model.CommonResponse;
import com.bytedance.ttgame.rn.model.GeckoPackageResponse;
import com.bytedance.ttgame.rn.model.NofitfyResponse;
import com.bytedance.ttgame.rn.model.PreBindResponse;
import com.bytedance.ttgame.rn.model.RegxResponse;

import java.util.Map;

public interface IRnApi {

    /**
     * 获取活动状态
     */
    @GET("gumiho/api/v1/activity/list/v2")
    Call<ActivityListResponse> getActivityListV2(@QueryMap Map<String, Object> requestBodyMap);


    /**
     * 获取活动状态 v3
     */
    @GET("gumiho/api/v2/rule/list")
    Call<String> getActivityListV3(@QueryMap Map<String, Object> requestBodyMap);


    /**
     * 获取双人活动的状态: 如引导活动、组队活动等
     */
    @FormUrlEncoded
    @POST("/act/{appid}/activities")
    Call<ActivityProcessResponse> getHostAndGuestRelationship(@FieldMap Map<String, String> requestBodyMap, @Path(value = "appid") String appId);


    /**
     * 获取邀请码正则
     */
    @GET("grelationship/api/v1/invitation/code/regexp")
    Call<RegxResponse> getRegexp(@QueryMap Map<String, String> requestMap);


    /**
     * 提交用户填写的邀请码
     */
    @FormUrlEncoded
    @POST("grelationship/api/v1/invitation/pre-bind/v2")
    Call<PreBindResponse> invitationPreBindV2(@FieldMap Map<String, String> requestBodyMap);

    /**
     * 兼容接口参数里面没有role_id等字段
     */
    @FormUrlEncoded
    @POST("grelationship/api/v1/invitation/pre-bind")
    Call<String> invitationPreBind(@FieldMap Map<String, String> requestBodyMap);


    /**
     * Returns the config body as a String rather than a typed model.
     */
    @GET("gumiho/api/v1/config/get")
    Call<String> getKVConfig(@QueryMap Map<String, String> params);


    /**
     * The reply carries the Gecko access key, app id and common channel name in CommonResponse.
     */
    @GET("gumiho/api/v1/front/common")
    Call<CommonResponse> getCommonBundle(@QueryMap Map<String, String> params);

    /**
     * Uses the same ActivityListResponse model as getActivityListV2, under the v1 path.
     */
    @GET("gumiho/api/v1/activity/list")
    Call<ActivityListResponse> getActivityList(@QueryMap Map<String, Object> params);

    /**
     * Returns notification entries keyed by id, parsed into NofitfyResponse.
     */
    @GET("gumiho/api/v2/notify/list")
    Call<NofitfyResponse> getNotifyList(@QueryMap Map<String, Object> params);

    /**
     * Returns the bundle mode and package list, parsed into GeckoPackageResponse.
     */
    @GET("gumiho/api/v2/gecko_package")
    Call<GeckoPackageResponse> getBundleList(@QueryMap Map<String, Object> params);

}
