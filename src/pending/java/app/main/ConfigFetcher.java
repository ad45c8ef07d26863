/*
 * Fetches method permission configuration over HTTP and turns it into a ConfigResult for the
 * provider's callback; storage comes from ConfigResultCache. requestConfig sends the auth map to a
 * fixed host asynchronously and parses the JSON body. A body whose message is "success" and that
 * has a data object yields the non-empty entries of its call, info and event arrays; every other
 * response yields null. Each outcome reports elapsed time to BridgeMonitor with a numeric code: 0
 * for success, 1 when the request could not be issued, 2 for a transport failure, 3 for an empty
 * or unusable response.
 */
package app.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.sdk.bridge.js.auth.ConfigRequestApi;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description JSConfig 配置
 **/
public class ConfigFetcher extends ConfigResultCache {

    private static final String TAG = ConfigFetcher.class.getSimpleName();
    private static final String SUCCESS_VALUE = "success";
    private static final String KEY_MESSAGE = "message";

    /**
     * Appends entries in array order. Does nothing when either argument is null.
     */
    private static void addNonEmptyStrings(JSONArray jsonArray, List<String> destList) {
        if (jsonArray == null || destList == null)
            return;
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            String item = jsonArray.optString(i);
            if (!StringHelper.isEmpty(item))
                destList.add(item);
        }
    }

    @Override
    protected void requestConfig(Map<String, String> auth, final ConfigProvider.Callback<String, ConfigResult> callback) {
        // Captured before the request is built, so every reported cost includes the network round
        // trip.
        final long startTime = System.currentTimeMillis();
        try {
            // Example: the body {"message":"success","data":{"call":["a",""],"event":["b"]}} gives
            // callMethods ["a"], an empty infoMethods list and eventMethods ["b"], then a code 0
            // report.
            RetrofitUtils.createService("https://ib.snssdk.com", ConfigRequestApi.class).getConfig(auth).enqueue(new ApiCallback<String>() {

                @Override
                public void onSuccess(Call<String> call, ApiResponse<String> response) {
                    String result = response.body();

                    // Cleared only at the end of the full success path. An empty body, a
                    // non-success message, a missing data object or a parse error all leave it
                    // set, so the null result and the code 3 report follow.
                    boolean needReportEmptyData = true;

                    if (!StringUtils.isNullOrEmpty(result)) {
                        try {
                            JSONObject o = new JSONObject(result);
                            if (isApiSuccess(o)) {
                                JSONObject data = o.optJSONObject("data");
                                if (data != null) {
                                    ConfigResult configResult = new ConfigResult();
                                    addNonEmptyStrings(data.optJSONArray("call"), configResult.callMethods);
                                    addNonEmptyStrings(data.optJSONArray("info"), configResult.infoMethods);
                                    addNonEmptyStrings(data.optJSONArray("event"), configResult.eventMethods);
                                    // The result is delivered before the timing report is built.
                                    callback.onResult(configResult);

                                    // 成功耗时
                                    JSONObject metricJson = new JSONObject();
                                    JsonUtils.safePut(metricJson, "config_success_time_cost", System.currentTimeMillis() - startTime);
                                    JSONObject categoryJson = new JSONObject();
                                    JsonUtils.safePut(categoryJson, "error_msg", "config success");
                                    BridgeMonitor.INSTANCE.reportFailure(0, "requestConfig", metricJson, categoryJson);
                                    needReportEmptyData = false;
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed; the flag is still set, so the caller
                            // still receives null below.
                            e.printStackTrace();
                        }
                    }

                    if (needReportEmptyData) {
                        callback.onResult(null);
                        // 空数据、status != "success"、无 data 或解析失败
                        JSONObject metricJson = new JSONObject();
                        JsonUtils.safePut(metricJson, "config_failure_time_cost", System.currentTimeMillis() - startTime);
                        JSONObject categoryJson = new JSONObject();
                        JsonUtils.safePut(categoryJson, "error_msg", "config success empty");
                        BridgeMonitor.INSTANCE.reportFailure(3, "requestConfig", metricJson, categoryJson);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // On a transport failure the caller receives null, then code 2 is reported
                    // with the throwable's message.
                    callback.onResult(null);
                    // 请求失败耗时
                    JSONObject metricJson = new JSONObject();
                    JsonUtils.safePut(metricJson, "config_failure_time_cost", System.currentTimeMillis() - startTime);
                    JSONObject categoryJson = new JSONObject();
                    JsonUtils.safePut(categoryJson, "error_msg", "config_failure: " + throwable.getMessage());
                    BridgeMonitor.INSTANCE.reportFailure(2, "requestConfig", metricJson, categoryJson);
                }
            });
        } catch (Throwable e) {
            // Reached when creating or enqueuing the call throws synchronously. Here the error is
            // only logged and reported with code 1; the callback is not invoked.
            ApiLogger.INSTANCE.e(TAG, "config请求异常: " + e.getMessage());
            // 请求异常耗时
            JSONObject metricJson = new JSONObject();
            JsonUtils.safePut(metricJson, "config_error_time_cost", System.currentTimeMillis() - startTime);
            JSONObject categoryJson = new JSONObject();
            JsonUtils.safePut(categoryJson, "error_msg", "config请求异常: " + e.getMessage());
            BridgeMonitor.INSTANCE.reportFailure(1, "requestConfig", metricJson, categoryJson);
        }
    }

    /**
     * True only when the top-level message field equals "success"; a missing field reads as an
     * empty string and so gives false.
     */
    private static boolean isApiSuccess(JSONObject userObj) throws JSONException {
        return userObj != null && SUCCESS_VALUE.equals(userObj.optString(KEY_MESSAGE));
    }
}
