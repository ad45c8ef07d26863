/*
 * Declares calls of the network library's Retrofit-style client in which each call takes its full
 * URL through @Url, so one interface serves any host, and every answer comes back as the raw body
 * String.
 */
package com.bytedance.ttgame.sdk.module.core.internal.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.util.List;
import java.util.Map;

/** Plain GET and POST to a full URL, with the body as given. */
public interface TTHttpApi {
    @GET
    Call<String> get(@AddCommonParam boolean addCommonParams, @Url String url,
                     @QueryMap Map<String, String> queries, @HeaderList List<Header> headers,
                     @ExtraInfo Object extraInfo);

    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedByteArray body);

    /**
     * Same POST as the overload above, except that addCommonParams decides per call whether the
     * library adds its common parameters; the shorter overload leaves that choice to the library.
     */
    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedByteArray body,
                        @AddCommonParam boolean addCommonParams);
}
