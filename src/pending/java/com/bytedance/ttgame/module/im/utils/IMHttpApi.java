package com.bytedance.ttgame.module.im.utils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;

import app.main.Header;
import app.main.RequestBody;
import app.main.ResponseBody2;

import java.util.List;

public interface IMHttpApi {

    /**
     * No fixed path here; the full URL comes from each call's url argument.
     */
    @POST
    Call<ResponseBody2> doPost(
            @Url String url,
            @HeaderList List<Header> headers,
            @Body RequestBody body);
}
