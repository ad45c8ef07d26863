package com.bytedance.ttgame.module.notice;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.module.notice.api.ResponseData;

import java.util.Map;

/** The game server's bulletins for the asked server, language, region, scene and role. */
public interface NoticeApi {
    /**
     * Each params entry is sent as a query parameter. The path is relative to the base URL the
     * Retrofit instance was built with.
     */
    @GET("gsdk/notice/bulletins")
    Call<BulletinsResponse> fetchBulletins(@QueryMap Map<String, String> params);

    /**
     * Code 0 with data is a success; any other code is a server error that comes with message.
     */
    class BulletinsResponse {
        public int code;
        public String message;
        public ResponseData data;
    }
}
