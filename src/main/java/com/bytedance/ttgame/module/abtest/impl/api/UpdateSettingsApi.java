package com.bytedance.ttgame.module.abtest.impl.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.abtest.impl.ABTestService;

import app.main.AbTestSettingsResponse;

/** The server's settings, with the values of the asked experiment keys. */
public interface UpdateSettingsApi {
    @GET("service/settings/v3/")
    Call<AbTestSettingsResponse> fetchSettings(@AddCommonParam boolean addCommonParams, @Query("sdk_open_id") String sdkOpenId,
                                               @Query("create_time") long createTime, @Query("keys") String keys);

    /** The settings with the values of the experiments registered with the AB test service. */
    default Call<AbTestSettingsResponse> fetchSettings(boolean addCommonParams, String sdkOpenId, long createTime) {
        // The registered IABTestService must be an ABTestService, or this cast throws.
        ABTestService service = (ABTestService) ServiceManager.get().getService(IABTestService.class);
        // Keys are joined by commas, e.g. registered keys a and b give "a,b".
        return fetchSettings(addCommonParams, sdkOpenId, createTime, String.join(",", service.getExperimentKeys()));
    }
}
