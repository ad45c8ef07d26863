/*
 * Fetches bridge authorization rules from a remote endpoint and stores them in AuthRuleStore,
 * keyed by the ids found in the response. One shared instance, reached through getInstance, guards
 * the work with two volatile flags: one blocks overlapping requests and the other blocks all later
 * requests once a package has been parsed. fetchAuthRules builds a JSON body from the bridge lazy
 * config and enqueues it without waiting. The success callback then walks data, packages, the
 * deployment-key array and the first package's content object to build AuthRule lists. The setup
 * exits and both callbacks clear the in-flight flag, so a failed attempt can be repeated by
 * calling again.
 */
package app.main;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.js.auth.NewAuthRequestApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 鉴权信息请求类
 **/
public class AuthRuleFetcher {

    private static final String TAG = AuthRuleFetcher.class.getSimpleName();
    /**
     * Sent as the requested channel and also required as the channel of the returned package, so a
     * package for any other channel is logged and ignored.
     */
    private static final String CHANNEL_AUTH = "_jsb_auth";

    /**
     * Keys read from the response: status and message sit at the top level, data and packages
     * along the nested path, and the rest on each package and rule object.
     */
    private static final String KEY_PACKAGES = "packages";
    private static final String KEY_DATA = "data";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_PACKAGE_TYPE = "package_type";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_GROUP = "group";
    private static final String KEY_INCLUDED_METHODS = "included_methods";
    private static final String KEY_EXCLUDED_METHODS = "excluded_methods";
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    /**
     * The first returned package must carry this package_type and the auth channel together, or it
     * is logged and ignored without storing anything.
     */
    private static final int PACKAGE_TYPE_AUTH = 3;

    /**
     * The two flags together make sure only one request is in flight at a time and no request is
     * made after rules load. The check followed by the set below is not atomic, so two threads
     * calling at the same moment could both start a request.
     */
    private volatile boolean requestInFlight;
    /**
     * Set only after a fully valid auth package is parsed. Any failure leaves it false, so the
     * next call tries again.
     */
    private volatile boolean rulesLoaded;

    /**
     * Private, so Holder.INSTANCE is the only instance and both flags are shared by every caller.
     */
    private AuthRuleFetcher() {
    }

    /**
     * Returns at once if rules are loaded or a request is pending; otherwise starts one request
     * and returns before the response arrives, so callers cannot assume AuthRuleStore is filled
     * when this returns.
     */
    public void fetchAuthRules() {
        if (rulesLoaded)
            return;
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        // Read only by the catch block, to report how long a failed setup took.
        final long startTime = System.currentTimeMillis();
        try {
            // A null service is handled in the outer else branch, which clears the in-flight flag
            // and logs.
            BridgeService service = ServiceManager2.getService(BridgeService.class);
            if (service != null) {
                // Supplies the aid, app version, device id and deployment key used in the request
                // body.
                final BridgeLazyConfig lazyConfig = service.initBridgeLazyConfig();
                if (lazyConfig != null) {
                    // When auth is disabled the in-flight flag is cleared and nothing is
                    // requested. rulesLoaded stays false.
                    if (!AuthRuleStore.getInstance().isAuthEnabled())
                        requestInFlight = false;
                    else {
                        // A new service is created for every request; nothing is cached between
                        // calls.
                        NewAuthRequestApi api = RetrofitUtils.createService("https://jsb.snssdk.com/", NewAuthRequestApi.class);
                        // Kept final because the success callback uses it to find the returned
                        // packages.
                        final String bridgeChannel = lazyConfig.getDeploymentKey();
                        // With a deployment key K the finished body is
                        // {"common":{"aid":..,"app_version":..,"device_id":..,"os":0},"deployment":{"K":[{"local_version":0,"channel":"_jsb_auth"}]}}.
                        com.google.gson.JsonObject params = new com.google.gson.JsonObject();

                        // Common参数
                        com.google.gson.JsonObject common = new com.google.gson.JsonObject();
                        common.addProperty("aid", lazyConfig.getAid());
                        common.addProperty("app_version", lazyConfig.getAppVersion());
                        common.addProperty("device_id", lazyConfig.getDeviceId());
                        // 0 代表 android
                        common.addProperty("os", 0);
                        params.add("common", common);

                        // deployment参数
                        com.google.gson.JsonObject deployment = new com.google.gson.JsonObject();
                        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
                        com.google.gson.JsonObject deploymentDetail = new com.google.gson.JsonObject();
                        // A local_version of 0 always asks for the full package rather than an
                        // incremental one.
                        deploymentDetail.addProperty("local_version", 0);
                        deploymentDetail.addProperty("channel", CHANNEL_AUTH);
                        array.add(deploymentDetail);
                        // The deployment key names the array here, and the response packages are
                        // read back under the same key.
                        deployment.add(bridgeChannel, array);
                        params.add("deployment", deployment);

                        // enqueue returns immediately; from here on, only one of the two callbacks
                        // clears the in-flight flag.
                        api.requesAuthInfo(params).enqueue(new ApiCallback<String>() {

                            @Override
                            public void onSuccess(Call<String> call, ApiResponse<String> response) {
                                ApiLogger.INSTANCE.e(TAG, "auth 请求成功: ");
                                // The flag is cleared before parsing, so a parse failure still
                                // allows a later retry.
                                requestInFlight = false;
                                // A null or empty body is treated the same way: it is logged and
                                // nothing is stored.
                                String result = response.body();
                                if (!StringUtils.isNullOrEmpty(result)) {
                                    try {
                                        // Malformed text makes this constructor throw
                                        // JSONException, which the catch below only prints.
                                        JSONObject o = new JSONObject(result);
                                        // message and status are read here only for the failure
                                        // log further down.
                                        String message = o.optString(KEY_MESSAGE);
                                        int status = o.optInt(KEY_STATUS);
                                        // Success here means status equals 0, which differs from
                                        // ConfigFetcher's check on "message".
                                        if (isApiSuccess(o)) {
                                            JSONObject datas = o.optJSONObject(KEY_DATA);
                                            if (datas != null) {
                                                JSONObject packages = datas.optJSONObject(KEY_PACKAGES);
                                                if (packages != null) {
                                                    // Looked up under the same deployment key that named
                                                    // the array in the request; a missing or empty array
                                                    // ends parsing with a log line.
                                                    JSONArray responseContent = packages.optJSONArray(bridgeChannel);
                                                    if (responseContent != null && responseContent.length() > 0) {
                                                        // Only the first package in the channel array is
                                                        // read.
                                                        JSONObject accessKeys = responseContent.optJSONObject(0);
                                                        if (accessKeys != null) {
                                                            String channel = accessKeys.optString(KEY_CHANNEL);
                                                            int package_type = accessKeys.optInt(KEY_PACKAGE_TYPE);
                                                            // optString yields an empty string for a missing
                                                            // channel, so a package without a channel fails this
                                                            // test. For example, channel "_jsb_auth" with
                                                            // package_type 2 is rejected.
                                                            if (package_type == PACKAGE_TYPE_AUTH && TextUtils.equals(channel, CHANNEL_AUTH)) {

                                                                JSONObject authRulesObj = accessKeys.optJSONObject(KEY_CONTENT);
                                                                // If "content" is absent, nothing is stored and
                                                                // rulesLoaded stays false, so a later call tries again.
                                                                if (authRulesObj == null) {
                                                                    ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 content 为空");
                                                                    return;
                                                                }
                                                                // Each key of content is treated as an id whose
                                                                // value should be an array of rule objects.
                                                                Iterator<String> iterator = authRulesObj.keys();
                                                                while (iterator.hasNext()) {
                                                                    // Each key maps to its own rule list. A key seen
                                                                    // again overwrites the list stored earlier in
                                                                    // AuthRuleStore. Keys absent from this response keep
                                                                    // their old lists.
                                                                    String uid = iterator.next();
                                                                    // optJSONArray returns null when the value is
                                                                    // missing or is not an array; that id is logged and
                                                                    // skipped, leaving its stored list untouched.
                                                                    JSONArray authRules = authRulesObj.optJSONArray(uid);
                                                                    if (authRules != null) {
                                                                        // A new list is built for each id, so ids never
                                                                        // share a rule list.
                                                                        List<AuthRule> aRules = new ArrayList<AuthRule>();
                                                                        for (int i = 0; i < authRules.length(); i++) {
                                                                            AuthRule aRule = new AuthRule();
                                                                            // A non-object element throws ClassCastException,
                                                                            // which this catch block does not handle.
                                                                            JSONObject authRuleObj = (JSONObject) authRules.get(i);
                                                                            if (authRuleObj != null) {
                                                                                // optString returns an empty string for a missing
                                                                                // field, so pattern and group are never null here.
                                                                                String pattern = authRuleObj.optString(KEY_PATTERN);
                                                                                String group = authRuleObj.optString(KEY_GROUP);
                                                                                aRule.setPattern(pattern);
                                                                                aRule.setGroup(group);
                                                                                // included_methods
                                                                                JSONArray includedMethodArray = authRuleObj.optJSONArray(KEY_INCLUDED_METHODS);
                                                                                // A missing included or excluded array leaves that
                                                                                // property unset on the rule, only logs the gap, and
                                                                                // still stores the rule.
                                                                                if (includedMethodArray != null) {
                                                                                    List<String> includedMethods = new ArrayList<String>();
                                                                                    for (int j = 0; j < includedMethodArray.length(); j++) {
                                                                                        // optString converts non-string entries to text, so
                                                                                        // [1,"a"] becomes "1" and "a".
                                                                                        includedMethods.add(includedMethodArray.optString(j));
                                                                                    }
                                                                                    aRule.setIncludedMethods(includedMethods);
                                                                                } else {
                                                                                    ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 includedMethodArray 为空");
                                                                                }
                                                                                // excluded_methods
                                                                                JSONArray excludedMethodArray = authRuleObj.optJSONArray(KEY_EXCLUDED_METHODS);
                                                                                if (excludedMethodArray != null) {
                                                                                    List<String> excludedMethods = new ArrayList<String>();
                                                                                    for (int j = 0; j < excludedMethodArray.length(); j++) {
                                                                                        excludedMethods.add(excludedMethodArray.optString(j));
                                                                                    }
                                                                                    aRule.setExcludedMethods(excludedMethods);
                                                                                } else {
                                                                                    ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 excludedMethodArray 为空");
                                                                                }
                                                                                // Rules keep the order they had in the response
                                                                                // array.
                                                                                aRules.add(aRule);
                                                                            }
                                                                        }
                                                                        // Writes directly into the map returned by
                                                                        // getAuthRules, putting each id as soon as its list
                                                                        // is built, before later ids are parsed.
                                                                        AuthRuleStore.getInstance().getAuthRules().put(uid, aRules);
                                                                    } else {
                                                                        ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 authRules 为空");
                                                                    }
                                                                }
                                                                // Set even when the content had no valid rule
                                                                // arrays, which stops all further fetches.
                                                                rulesLoaded = true;
                                                            } else {
                                                                // Reached when the first package's type or channel
                                                                // does not match.
                                                                ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但不属于鉴权用的域名列表");
                                                            }
                                                        } else {
                                                            ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 accessKeys 为空");
                                                        }
                                                    } else {
                                                        ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 responseContent 为空");
                                                    }
                                                } else {
                                                    ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 packages 为空");
                                                }
                                            } else {
                                                ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是 data 为空");
                                            }
                                        } else {
                                            // The logged status uses optInt's default of 0, while
                                            // isApiSuccess defaults to -1, so a response with no
                                            // status is logged as status 0.
                                            ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
                                        }
                                    } catch (JSONException e) {
                                        // The in-flight flag was already cleared and rulesLoaded
                                        // stays false, so the next call retries. Lists already put
                                        // for earlier ids stay in the store.
                                        e.printStackTrace();
                                    }
                                } else {
                                    ApiLogger.INSTANCE.e(TAG, "auth 请求成功，但是内容为空");
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable throwable) {
                                // 请求失败
                                requestInFlight = false;
                                // Only logged, not sent to the monitor; getMessage may be null,
                                // which prints as "null".
                                ApiLogger.INSTANCE.e(TAG, "auth 请求异常: " + throwable.getMessage());
                            }
                        });
                    }
                } else {
                    // Clearing the flag lets a later call retry once the lazy config is available.
                    requestInFlight = false;
                    ApiLogger.INSTANCE.e(TAG, "bridgeLazyConfig == null");
                }
            } else {
                requestInFlight = false;
                ApiLogger.INSTANCE.e(TAG, "bridgeService == null");
            }
        } catch (Throwable e) {
            // Only setup and enqueue errors reach this block, and only they are reported to the
            // monitor with code 1. Errors inside the async callbacks are only logged.
            requestInFlight = false;
            ApiLogger.INSTANCE.e(TAG, "auth 请求异常: " + e.getMessage());
            // 请求异常耗时
            JSONObject metricJson = new JSONObject();
            // Milliseconds from start to failure; a start at 1000 and a failure at 1042 give 42.
            JsonUtils.safePut(metricJson, "auth_error_time_cost", System.currentTimeMillis() - startTime);
            JSONObject categoryJson = new JSONObject();
            JsonUtils.safePut(categoryJson, "error_msg", "auth 请求异常: " + e.getMessage());
            // Reported under the name requestAuth, with the timing as the metric and the error
            // text as the category.
            BridgeMonitor.INSTANCE.reportFailure(1, "requestAuth", metricJson, categoryJson);
        }
    }

    /**
     * A missing or non-numeric status defaults to -1 and counts as a failure.
     */
    private static boolean isApiSuccess(JSONObject o) {
        // The -1 start value also covers a null argument, though onSuccess always passes a freshly
        // parsed object.
        int statusCode = -1;
        if (o != null) {
            statusCode = o.optInt(KEY_STATUS, -1);
        }
        // A status of 5 gives false; a numeric string such as "0" is converted by optInt and gives
        // true.
        return statusCode == 0;
    }

    /**
     * The instance is created when Holder is first initialized, which the JVM does once on the
     * first getInstance call, even if several threads call it at the same time, and with no
     * explicit lock.
     */
    static class Holder {
        private final static AuthRuleFetcher INSTANCE = new AuthRuleFetcher();

        private Holder() {}
    }

    /**
     * Always returns the same instance, so the flags, and therefore the once-only fetch, apply
     * process-wide.
     */
    public static AuthRuleFetcher getInstance() {
        return Holder.INSTANCE;
    }

}
