package com.bytedance.ttgame.framework.module.network;

/** The SDK's network service: a Retrofit for each server the repositories talk to. */
public interface IRetrofitService {
    /**
     * Each call makes a separate Retrofit for its base URL, and the interfaces' relative paths
     * resolve against it.
     */
    IRetrofit createNewRetrofit(String baseUrl);
}
