/*
 * Retrofit-style GET of the settings path. The boolean is passed under AddCommonParam, and each
 * entry of the map becomes a query parameter.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import app.main.SettingsResponse;

import java.util.HashMap;

public interface SDKSettingsApi {
    @GET("/service/settings/v3/")
    Call<SettingsResponse> fetchSettings(@AddCommonParam boolean isAddUserId,
                                         @QueryMap HashMap<String, Object> paramMap);
}
