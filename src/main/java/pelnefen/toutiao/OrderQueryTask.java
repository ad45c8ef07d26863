/*
 * Looks up one order as a loop of HTTP posts. queryOrderState stores the callback, starts the
 * total-time monitor and sends the first query. Each answer either finishes or schedules the next
 * query on the main looper after RETRY_DELAY_MS. finish hands over the callback at most once,
 * clearing it first, and release drops the callback and any pending repeat.
 */
package pelnefen.toutiao;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries a pay platform order's state (POST /pipo/inner/order/query/v1, or the subscription
 * query) until it is final: Success answers onSuccess; Closed, Expired or Failed answer 204 with
 * the state's name; an order still open is asked again, 2 s later, up to maxRetry more times.
 */
public class OrderQueryTask {
    private static final long RETRY_DELAY_MS = 2000;

    private final String productId;
    private final String orderId;
    private final String merchantId;
    private final int maxRetry;
    private final String userId;
    private final QueryOrderMonitor monitor;
    /**
     * Handler on the main looper: each repeated query is posted here, so every repeat after the
     * first runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UploadCallback<OrderQueryResult> callback;
    /**
     * Repeats done so far; it is not reset anywhere, so it counts across the whole task.
     */
    private int retryCount;

    public OrderQueryTask(String productId, String orderId, String merchantId, int maxRetry, String deviceId) {
        this(productId, orderId, merchantId, maxRetry, deviceId, null);
    }

    /**
     * A non-null userId switches to the subscription URL and adds user_id to biz_content; deviceId
     * only goes to the monitor.
     */
    public OrderQueryTask(String productId, String orderId, String merchantId, int maxRetry, String deviceId,
                          String userId) {
        this.productId = productId;
        this.orderId = orderId;
        this.merchantId = merchantId;
        this.maxRetry = maxRetry;
        this.userId = userId;
        this.monitor = new QueryOrderMonitor(productId, orderId, deviceId);
    }

    public void queryOrderState(UploadCallback<OrderQueryResult> callback) {
        this.callback = callback;
        monitor.beginMonitorFirstQueryOrder();
        query();
    }

    private void query() {
        JSONObject biz = new JSONObject();
        try {
            biz.put("order_id", orderId).put("product_id", productId);
            if (userId != null) {
                biz.put("user_id", userId);
            }
        } catch (JSONException e) {
            // A JSON error is only logged; the query still goes out with whatever biz_content
            // holds by then.
            PipoLogger.e(PipoPayConstants.TAG, "query order biz_content: " + e.getMessage());
        }
        Map<String, String> params = new HashMap<>();
        // The parameters are rebuilt on each attempt, so every repeat carries a fresh timestamp.
        params.put("timestamp", TimeUtils.getCurrentTimes());
        params.put("merchant_id", merchantId);
        params.put("biz_content", biz.toString());
        monitor.beginMonitorQueryOrderApi();
        String url = userId != null ? PipoApi.getSubscriptionQueryOrderUrl() : PipoApi.getQueryOrderUrl();
        HttpFacade.post(url, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                OrderQueryResult result = JsonUtils2.deserialize(json, OrderQueryResult.class);
                // A failed parse, a non-zero code or an unknown state string all give null. Null
                // falls to the repeat branch, the same as Created or Processing.
                OrderState state = result == null || result.code != 0 ? null : result.getOrderState();
                if (state == OrderState.Success) {
                    monitor.endMonitorQueryOrderApiWithSuccess();
                    finish(result, 0, null);
                } else if (state == OrderState.Closed || state == OrderState.Expired || state == OrderState.Failed) {
                    // A final failure state is not retried: 204 with the state's name, e.g.
                    // "Expired", goes to both the monitor and the caller.
                    monitor.endMonitorQueryOrderApiWithFail(204, state.name());
                    finish(null, PipoResult.DetailResultCodes.DETAIL_SERVER_RESPONSE_ERROR, state.name());
                } else {
                    // When the body could not be parsed, the raw JSON goes into the message in
                    // place of result.message.
                    String message = "order is not finished: " + (result == null ? json : result.message);
                    monitor.endMonitorQueryOrderApiWithFail(204, message);
                    retry(PipoResult.DetailResultCodes.DETAIL_SERVER_RESPONSE_ERROR, message);
                }
            }

            @Override
            public void onFailed(int statusCode, String errString) {
                monitor.endMonitorQueryOrderApiWithFail(statusCode, errString);
                retry(statusCode, "query order service doesn't response. code:" + statusCode + ", error:" + errString);
            }
        });
    }

    /**
     * Example with maxRetry 2: the first query fails and retryCount goes from 0 to 1, and the
     * second fails and it goes from 1 to 2. The third fails with 2 >= 2 and finishes with
     * DETAIL_TRY_TIMES_OUT: at most maxRetry + 1 queries, 2 s apart.
     */
    private void retry(int subCode, String message) {
        if (retryCount >= maxRetry) {
            finish(null, PipoResult.DetailResultCodes.DETAIL_TRY_TIMES_OUT, message);
            return;
        }
        retryCount++;
        handler.postDelayed(this::query, RETRY_DELAY_MS);
    }

    private void finish(OrderQueryResult result, int subCode, String message) {
        monitor.endMonitorQueryOrderTotalTime();
        // The callback is taken and cleared before delivery, so a second finish, or one after
        // release, delivers nothing.
        UploadCallback<OrderQueryResult> cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        if (result != null) {
            cb.onSuccess(result);
        } else {
            // Every failure reaches the caller as code 204, with the detail code and message that
            // ended the lookup.
            cb.onFailed(204, subCode, message);
        }
    }

    public void release() {
        callback = null;
        // Removing every pending message cancels a scheduled repeat.
        handler.removeCallbacksAndMessages(null);
    }
}
