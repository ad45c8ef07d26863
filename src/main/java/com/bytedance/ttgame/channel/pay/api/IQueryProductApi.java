package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;

import java.util.Map;

/** The game server's goods for a role, with their activities. */
public interface IQueryProductApi {
    /**
     * Every map entry becomes a query parameter. Unlike the other payment calls, this one takes no
     * AddCommonParam flag.
     */
    @GET("gsdk/payment/goods")
    Call<RocketGoods> queryActivityGoods(@QueryMap Map<String, String> params);
}
