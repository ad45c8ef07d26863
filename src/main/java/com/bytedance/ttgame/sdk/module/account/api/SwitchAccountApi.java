/*
 * Declares one account-switch call to a caller-supplied URL, returned as LiveData of ApiResponse.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;

import app.main.Header;

import java.util.List;
import java.util.Map;

public interface SwitchAccountApi {

    @GET
    LiveData<ApiResponse<TTSwitchAccountResponse>> ttSwitchAccount(@AddCommonParam boolean asyncRequest,
                                                                   @Url String targetUrl, @QueryMap Map<String, String> requestParams,
                                                                   @HeaderList List<Header> headers, @ExtraInfo Object loadingInterface);
}
