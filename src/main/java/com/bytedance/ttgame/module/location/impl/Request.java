/*
 * Declares the three POI calls as client methods: report points, fetch points near a place, and
 * delete points. Each returns an unstarted Call. The report and delete calls read no data back, so
 * their Response is typed with Object.
 */
package com.bytedance.ttgame.module.location.impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;

/** The POI server's paths on the GSDK host, each with a JSON body. */
public interface Request {
    @POST("gsdk/lbs/poi/report")
    Call<Response<Object>> reportPOIData(@Body ReportDataRequest request);

    /**
     * The near query is the only call whose Response carries typed data: a NearPoiDataResult.
     */
    @POST("gsdk/lbs/poi/near")
    Call<Response<NearPoiDataResult>> getPOIDataList(@Body GetNearRequest request);

    @POST("gsdk/lbs/poi/delete")
    Call<Response<Object>> deletePOIData(@Body DelDataRequest request);
}
