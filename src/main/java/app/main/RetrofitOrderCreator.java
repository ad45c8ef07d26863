/*
 * Creates a payment order on the server through a Retrofit API interface that is looked up by name
 * and called by reflection. createOrder copies an OrderParams into a string map, adds a version
 * entry for one particular channel, drops null values and enqueues the call. The reply reaches the
 * caller's callback as success, as failure with a body, or as a built failure result. The context
 * is kept in a field only to show an error toast, and release() clears it so later replies skip
 * the toast.
 */
package app.main;

import android.content.Context;
import android.widget.Toast;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Retrofit 创建订单
 */
public class RetrofitOrderCreator implements OrderCreator {

    /**
     * Only failure bodies with this code show their message to the user.
     */
    private static final int TOAST_ERROR_CODE = -4001; // 错误描述需要toast提示的错误码

    private IRetrofit retrofit;
    private Context mContext;

    public RetrofitOrderCreator()  {
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }


    @Override
    public void createOrder(Context context, OrderParams orderParams, final ICallback<OrderResult> callback) {
        // Stored as given, not as the application context; each call overwrites it and release()
        // sets it to null.
        mContext = context;
        try {
            // The interface and its createOrder(boolean, Map) method are resolved at run time. If
            // either cannot be found, the reflective exception is wrapped and thrown to the
            // caller, and the callback is not called.
            Class<?> orderApiClass = Class.forName("com.bytedance.ttgame.channel.pay.api.IOrderApi");
            Method apiMethod = orderApiClass.getDeclaredMethod("createOrder", boolean.class, Map.class);

            Object orderApi = retrofit.create(orderApiClass);

            Map<String, String> orderMap = new HashMap<>();
            orderMap.put("sdk_open_id", orderParams.getSdkOpenId());
            orderMap.put("channel_id", orderParams.getChannelId());
            orderMap.put("product_id", orderParams.getProductId());
            // The timestamp and numeric fields go out as text because the map holds only strings.
            orderMap.put("ts", String.valueOf(orderParams.getTimestamp()));
            orderMap.put("server_id", orderParams.getServerId());
            orderMap.put("role_id", orderParams.getRoleId());
            orderMap.put("role_name", orderParams.getRoleName());
            orderMap.put("role_level", String.valueOf(orderParams.getRoleLevel()));
            orderMap.put("role_vip_level", String.valueOf(orderParams.getRoleVipLevel()));
            orderMap.put("os", orderParams.getOs());
            orderMap.put("device_id", orderParams.getDeviceId());
            orderMap.put("extra_info", orderParams.getExtraInfo());
            orderMap.put("activity", orderParams.getActivity());
            orderMap.put("actually_pay", String.valueOf(orderParams.getActuallyPay()));
            orderMap.put("actually_currency", orderParams.getActuallyCurrency());
            // Adds a payment version entry only when a core config exists and its channel equals
            // one specific value.
            if (SdkCoreData.getInstance().getConfig() != null && "vivo".equals(SdkCoreData.getInstance().getConfig().channel)) {
                orderMap.put("vivo_payment_version", "V2");
            }

            // Runs after every put, so the request carries no null values: a null role name, for
            // example, is left out rather than sent.
            orderMap = removeNullValues(orderMap);

            // Invokes the looked-up method on the Retrofit proxy with true and the filtered map,
            // which gives the call to enqueue.
            Call<OrderResult> call = (Call<OrderResult>) apiMethod.invoke(orderApi, true, orderMap);

            call.enqueue(new ApiCallback<OrderResult>() {
                @Override
                public void onResponse(Call<OrderResult> call, ApiResponse2<OrderResult> response) {
                    // A response without data fails with its HTTP status, so the caller always hears back.
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        callback.onSuccess(response.body());
                    } else if (response.body() != null) {
                        callback.onFailed(response.body());
                        // The toast comes after the callback and is skipped once release() has
                        // cleared the context.
                        showOrderErrorToast(response);
                    } else {
                        callback.onFailed(new OrderResult().setCode(-1).setMsg("order response without data, http " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<OrderResult> call, Throwable throwable) {
                    // Network or parsing errors become a code -1 result that carries the
                    // exception's message.
                    OrderResult result = new OrderResult();
                    result.setCode(-1);
                    result.setMsg(throwable.getMessage());
                    callback.onFailed(result);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void release() {
        mContext = null;
    }

    private void showOrderErrorToast(final ApiResponse2<OrderResult> response) {
        if (mContext == null) {
            return;
        }
        if (response.body().code == TOAST_ERROR_CODE) {
            Toast.makeText(mContext, response.body().msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 去除值为null的项
     */
    private Map<String, String> removeNullValues(Map<String, String> map) {
        // Removes entries in place through the iterator, which avoids a concurrent modification
        // error, and returns the same map it was given.
        Iterator<HashMap.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }
        return map;
    }
}
