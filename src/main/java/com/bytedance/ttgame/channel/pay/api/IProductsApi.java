/*
 * Declares the Retrofit GET that lists a pay channel's products and returns a Call of
 * QueryGoodsResponse.
 */
package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import pelnefen.toutiao.QueryGoodsResponse;

/** The game server's product list of a pay channel. */
public interface IProductsApi {
    /**
     * Example: channelId "a" and os "android" become the query channel_id=a&os=android.
     */
    @GET("gsdk/payment/products")
    Call<QueryGoodsResponse> fetchProducts(@AddCommonParam boolean addCommonParams, @Query("channel_id") String channelId,
                                           @Query("os") String os);
}
