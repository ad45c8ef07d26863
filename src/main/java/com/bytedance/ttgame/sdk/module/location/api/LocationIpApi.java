/*
 * Declares the Retrofit-style GET that looks up a location from an IP, language and strategy
 * version.
 */
package com.bytedance.ttgame.sdk.module.location.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.sdk.module.location.model.BaseResponse;

public interface LocationIpApi {

    /**
     * The path is relative to the client's base URL.
     */
    @GET("gsdk/misc/location/ipinfo")
    Call<BaseResponse> getLocationByIp(@Query("ISOLanguage") String language, @Query("IP") String ip, @Query("StrategyVersion") int strategyVersion);
}
