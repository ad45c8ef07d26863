/*
 * Declares two calls to caller-supplied URLs. Both return the raw body as a String Call that the
 * caller must execute or enqueue.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import app.main.Header;

import java.util.List;
import java.util.Map;

public interface AuthorizeApi {

    @GET
    Call<String> ttAccountWithPassportGet(@AddCommonParam boolean login, @Url String targetUrl, @QueryMap Map<String, String> requestParams,
                                          @HeaderList List<Header> headers, @ExtraInfo Object loadingInterface);

    /**
     * Takes the same inputs without the extra object, and posts the params as form fields.
     */
    @FormUrlEncoded
    @POST
    Call<String> ttAccountWithPassportPost(@AddCommonParam boolean login, @Url String targetUrl,
                                           @HeaderList List<Header> headers, @FieldMap Map<String, String> requestParams);
}
