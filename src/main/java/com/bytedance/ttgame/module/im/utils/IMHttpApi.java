/*
 * Generic POST endpoint: each call supplies the URL, headers and body, and gets the raw response
 * as TypedInput inside a Call.
 */
package com.bytedance.ttgame.module.im.utils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;

public interface IMHttpApi {

    @POST
    Call<TypedInput> doPost(
            @Url String url,
            @HeaderList List<Header> headers,
            @Body TypedOutput body);
}
