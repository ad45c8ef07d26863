package com.bytedance.ttgame.module.bridge.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo;

/** The game server's list of the hosts whose pages may call the JS bridge. */
public interface IBridgeApi {
    @GET
    Call<WhiteListInfo> fetchBridgeWhiteList(@AddCommonParam boolean addCommonParams, @Url String url);
}
