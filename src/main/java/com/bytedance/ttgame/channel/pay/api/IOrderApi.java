package com.bytedance.ttgame.channel.pay.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;

import app.main.OrderResult;

import java.util.Map;

/** The game server's order for a purchase (RetrofitOrderCreator calls it by name). */
public interface IOrderApi {
    /**
     * The method name must stay createOrder, since RetrofitOrderCreator calls it by name. The
     * params go as form fields.
     */
    @FormUrlEncoded
    @POST("gsdk/payment/order")
    Call<OrderResult> createOrder(@AddCommonParam boolean addCommonParams, @FieldMap Map<String, String> params);
}
