/*
 * Retrofit-style request declarations: the caller supplies the whole URL on each call, and the
 * response body comes back as a String. Each method takes a flag that switches common parameters
 * on or off, a header list, and an extra-info object handed to the network layer. The GET sends a
 * query map, the JSON POST sends a raw TypedOutput body, and the form POST encodes a field map as
 * form data.
 */
package com.bytedance.ttgame.module.rn.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import app.main.Header;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

public interface IRnNetworkApi {

  @GET
  Call<String> getRequestGet(
      @AddCommonParam boolean addCommon,
      @Url() String url,
      @QueryMap Map<String, String> queries,
      @HeaderList List<Header> headers,
      @ExtraInfo Object object
  );

  @POST
  Call<String> getRequestPostJSON(
      @AddCommonParam  boolean addCommon,
      @Url() String url,
      @HeaderList List<Header> headers,
      @Body TypedOutput body,
      @ExtraInfo Object object
  );

  @FormUrlEncoded
  @POST
  Call<String> getRequestPost(
      @AddCommonParam boolean addCommon,
      @Url() String url,
      @HeaderList List<Header> headers,
      @FieldMap Map<String, String> bodys,
      @ExtraInfo Object object
  );
}
