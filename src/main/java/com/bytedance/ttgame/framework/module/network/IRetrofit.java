package com.bytedance.ttgame.framework.module.network;

/** Makes the SDK's API interfaces into objects that send their requests to one base URL. */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
