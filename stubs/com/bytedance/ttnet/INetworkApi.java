// A small working replacement for the maker's network library, written from the project's callers.
package com.bytedance.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

/** A general request interface: the caller gives the URL, query and headers. */
public interface INetworkApi {
    @GET
    Call<String> doGet(@AddCommonParam boolean addCommonParams, @MaxLength int maxLength, @Url String url,
                       @QueryMap Map<String, String> queries, @HeaderList List<?> headers, @ExtraInfo Object extraInfo);
}
