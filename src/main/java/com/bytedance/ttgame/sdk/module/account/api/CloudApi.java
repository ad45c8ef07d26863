package com.bytedance.ttgame.sdk.module.account.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudResponse;

import java.util.Map;

/** The cloud login config of the game server; the query names the channel ("channel_id"). */
public interface CloudApi {

    /**
     * This path is also used by requestCloudWithCall. Keep the two paths and their query maps in
     * step, since they are the same request. Each map entry becomes one query parameter.
     */
    @GET("gsdk/account/cloud_config")
    LiveData<ApiResponse<RequestCloudResponse>> requestCloud(@QueryMap Map<String, String> params);

    /**
     * Same endpoint as requestCloud, as a Call for use without observing.
     */
    @GET("gsdk/account/cloud_config")
    Call<RequestCloudResponse> requestCloudWithCall(@QueryMap Map<String, String> params);
}
