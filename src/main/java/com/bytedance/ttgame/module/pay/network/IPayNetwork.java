/*
 * Retrofit-style service that sends a string map to a full URL given on each call. The map goes
 * either as a form-encoded POST body or as GET query parameters, and the raw response body comes
 * back as a String.
 */
package com.bytedance.ttgame.module.pay.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import java.util.Map;

public interface IPayNetwork {

    @POST
    @FormUrlEncoded
    Call<String> doPost(@Url String url, @FieldMap Map<String, String> params);



    @GET
    Call<String> doGet(@Url String url, @QueryMap Map<String, String> params);
}
