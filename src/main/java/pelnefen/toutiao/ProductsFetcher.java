/*
 * Requests the goods list from the game server through a Retrofit client built in the constructor
 * and reports the outcome to one stored callback. Each response or transport error reaches it as
 * onSuccess or onFailed with a QueryGoodsResponse. Transport errors and empty bodies become a
 * stand-alone response with code -1. After release, results are dropped; a new fetchProducts call
 * replaces the callback that any request still in flight will use.
 */
package pelnefen.toutiao;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.pay.api.IProductsApi;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.ApiCallback;
import app.main.ApiResponse2;

import timber.log.Timber;

public class ProductsFetcher {
    private IRetrofit retrofit;
    /**
     * Read when the response arrives, not captured per request, so overlapping fetches share
     * whichever callback was set last.
     */
    private ICallback<QueryGoodsResponse> callback;


    public ProductsFetcher() {
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    public void fetchProducts(ICallback<QueryGoodsResponse> cb) {
        this.callback = cb;
        IProductsApi api = retrofit.create(IProductsApi.class);
        api.fetchProducts(true, "bsdkintl", "android").enqueue(new ApiCallback<QueryGoodsResponse>() {
            @Override
            public void onResponse(Call<QueryGoodsResponse> call, ApiResponse2<QueryGoodsResponse> response) {
                // Copied to a local so a release between the null check and the call cannot leave
                // it null.
                ICallback<QueryGoodsResponse> result = callback;
                if (result == null) return;

                // Success needs HTTP success, a body and the body's own success flag; any other
                // case with a body forwards that body unchanged to onFailed.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) { // 返回数据正确
                    Timber.tag("{PayService}").d("fetch products succssful.");
                    result.onSuccess(response.body());
                } else if (response.body() != null) {
                    Timber.tag("{PayService}").d("fetch products failed, errorMessage: %s.", response.body().message);
                    result.onFailed(response.body());
                } else {
                    Timber.tag("{PayService}").d("fetch products failed, empty response body.");
                    // With no body to pass on, a fresh response carrying code -1 signals the
                    // failure.
                    QueryGoodsResponse empty = new QueryGoodsResponse();
                    empty.code = -1;
                    result.onFailed(empty);
                }
            }

            @Override
            public void onFailure(Call<QueryGoodsResponse> call, Throwable t) {
                ICallback<QueryGoodsResponse> result = callback;
                if (result == null) return;

                Timber.tag("{PayService}").d("fetch products failed, errorMessage: %s.", t.getMessage());

                QueryGoodsResponse response = new QueryGoodsResponse();
                response.code = -1;
                response.message = t.getMessage();
                result.onFailed(response);
            }
        });
    }

    /**
     * Does not cancel the request; it only makes its result be ignored.
     */
    public void release() {
        this.callback = null;
    }
}
