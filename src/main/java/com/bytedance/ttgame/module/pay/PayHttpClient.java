/*
 * Implements HttpClient by sending GET and form-encoded POST requests through the framework's
 * Retrofit service and passing the string body to an HttpCallback. Each call looks up
 * IRetrofitService from ServiceManager and builds a new Retrofit instance whose base URL is the
 * scheme and host of the target. It then passes the full URL through @Url, so the path and query
 * stay intact. Responses arrive asynchronously via enqueue: a successful response with a body goes
 * to onResponse, an unsuccessful status or an empty body reports the HTTP code, and a transport
 * failure reports -1.
 */
package com.bytedance.ttgame.module.pay;

import android.net.Uri;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;

import app.main.ApiCallback;
import app.main.ApiResponse2;
import pelnefen.toutiao.HttpCallback;
import pelnefen.toutiao.HttpClient;

import java.util.Map;

public class PayHttpClient implements HttpClient {

    @Override
    public void get(String url, HttpCallback callback) {
        IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        // A new Retrofit instance is built per call because the base URL depends on the host of
        // each request.
        retrofitService.createNewRetrofit(buildBaseUrl(url)).create(PayApi.class).get(url).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, ApiResponse2<String> response) {
                if (callback == null) {
                    return;
                }

                // A successful status with a null body is still reported as a failure, carrying
                // that status code.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onResponse(response.body());
                } else {
                    callback.onFailed(response.code(), "response fail");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                if (callback == null) {
                    return;
                }
                // -1 marks a failure that has no HTTP status, such as an exception raised before
                // any response arrived.
                callback.onFailed(-1, throwable.getLocalizedMessage());
            }

        });
    }

    @Override
    public void post(String url, Map<String, String> parameter, HttpCallback callback) {
        IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        // The parameter map is sent as form fields through @FieldMap in PayApi.
        retrofitService.createNewRetrofit(buildBaseUrl(url)).create(PayApi.class).post(url, parameter).enqueue(new ApiCallback<String>() {
            @Override
            public void onResponse(Call<String> call, ApiResponse2<String> response) {
                if (callback == null) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    callback.onResponse(response.body());
                } else {
                    callback.onFailed(response.code(), "response fail");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(-1, throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Keeps only the scheme and host, joined by "://"; the port, path and query of the input are
     * not part of the result.
     */
    private String buildBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    interface PayApi {
        @GET
        Call<String> get(@Url String url);

        @FormUrlEncoded
        @POST
        Call<String> post(@Url String url, @FieldMap Map<String, String> map);
    }
}
