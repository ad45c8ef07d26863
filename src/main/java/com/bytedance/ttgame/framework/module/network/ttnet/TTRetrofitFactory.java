package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.retrofit2.Retrofit;

import app.main.LiveDataCallAdapterFactory;

/** Builds the Retrofit that the SDK's API interfaces use: a Call or a LiveData of ApiResponse per method. */
public class TTRetrofitFactory {
    /**
     * Every call builds a separate Retrofit, with the LiveData call adapter as its only added
     * factory.
     */
    public static Retrofit createCompatibleRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                .build();
    }
}
