package com.bytedance.ttgame.framework.module.network;

import app.main.RetrofitWrapper;

/** The implementation that ModuleServiceLoader names for IRetrofitService. */
public class RetrofitService implements IRetrofitService {
    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        // Each call builds a new wrapper for that base URL; no Retrofit is shared between calls.
        return new RetrofitWrapper(baseUrl);
    }
}
