/*
 * Fetches goods from the server over Retrofit and reports the result through a callback. The
 * constructor builds one Retrofit client for the server URL constant. Each queryGoods call turns
 * the query parameters and any extra fields into a request map, sends it asynchronously and sorts
 * the reply into success, failure with a body, or failure without one. The callback and context
 * sit in fields between request and reply, so each query replaces what an earlier one stored, and
 * release() clears both.
 */
package app.main;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.pay.api.IQueryProductApi;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class GoodsQueryClient implements GoodsQuery {
    /**
     * Only failure bodies with this code show their message as a toast; other failure codes just
     * reach the callback.
     */
    private static final int TOAST_ERROR_CODE = -4001; // 错误描述需要toast提示的错误码

    private Context mContext;
    private ICallback<RocketGoods> goodsCallback;

    private IRetrofit retrofit;

    public GoodsQueryClient() {
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams params, HashMap<String, String> extraParams, ICallback<RocketGoods> callback) {
        // Without a callback no result could be delivered, so no request is sent at all.
        if (callback == null) {
            return;
        }

        IQueryProductApi productApi = retrofit.create(IQueryProductApi.class);
        goodsCallback = callback;
        // The application context is kept rather than the one passed in, so the held reference
        // does not tie the request to a short-lived screen.
        mContext = context.getApplicationContext();

        Map<String, String> productMap = new HashMap<>();
        productMap.put("sdk_open_id", params.getSdkOpenId());
        productMap.put("server_id", params.getServerId());
        productMap.put("role_id", params.getRoleId());
        // Fixed default, replaced by the pay channel from the core config whenever a config
        // exists.
        String channelId = "bsdkintl";
        if (SdkCoreData.getInstance().getConfig() != null) {
            channelId = SdkCoreData.getInstance().getConfig().getPayChannelOp();
        }
        productMap.put("channel_id", channelId);
        productMap.put("os", "android");

        // Extra entries are written after the base keys, so a duplicate key wins: an extra map
        // {os=ios} turns the os field from android into ios.
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                String value = extraParams.get(key);
                productMap.put(key, value);
            }
        }
        Call<RocketGoods> call = productApi.queryActivityGoods(productMap);
        call.enqueue(new ApiCallback<RocketGoods>() {
            @Override
            public void onResponse(Call<RocketGoods> call, ApiResponse2<RocketGoods> response) {
                // Success needs all three: an HTTP success status, a parsed body, and a body that
                // itself reports success. An HTTP success whose body reports failure takes the
                // next branch.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    Timber.d("success:" + response.body().toString());
                    goodsCallback.onSuccess(response.body());
                } else if (response.body() != null) {
                    Timber.d("fail:" + response.body().toString());
                    goodsCallback.onFailed(response.body());
                    showErrorToast(mContext, response);
                    mContext = null;
                } else {
                    Timber.d("fail:null");
                    // With no body to pass on, a failure result with code -1 is built so the
                    // caller still hears back.
                    RocketGoods goods = new RocketGoods(-1, "fail", null);
                    goodsCallback.onFailed(goods);
                }
                // Clearing the field after delivery means each query reports to its callback once.
                goodsCallback = null;
            }

            @Override
            public void onFailure(Call<RocketGoods> call, Throwable throwable) {
                Timber.d("fail:" + throwable.getMessage());
                // Network or parsing errors become a code -1 result that carries the exception's
                // message.
                RocketGoods goods = new RocketGoods(-1, throwable.getMessage(), null);
                goodsCallback.onFailed(goods);
                goodsCallback = null;
            }
        });
    }

    private void showErrorToast(final Context context, final ApiResponse2<RocketGoods> response) {
        if (response.body().getCode() == TOAST_ERROR_CODE) {
            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    public void release() {
        goodsCallback = null;
        mContext = null;
    }
}
