/*
 * Exposes a Retrofit built by TTRetrofitFactory for one base URL behind IRetrofit, delegating
 * create so callers obtain service proxies without handling Retrofit directly.
 */
package app.main;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

public class RetrofitWrapper implements IRetrofit {

    final Retrofit retrofit;

    public RetrofitWrapper(String baseURL) {
        retrofit = TTRetrofitFactory.createCompatibleRetrofit(baseURL);
    }

    @Override
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
