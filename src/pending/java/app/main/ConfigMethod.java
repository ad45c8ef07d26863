/*
 * Bridge methods "config" and its alias "app.config", which tell a page which bridge methods it
 * may use. checkAuth reads a client id and the page URL and fills the reply. It gives code 0 when
 * there is nothing to check, code 1 alone for a whitelisted URL, and code 1 with the call, info
 * and event lists when the provider already has a result. When the provider returns no result,
 * checkAuth returns false and no immediate reply is sent; the answer is left to the ConfigCallback
 * handed to the provider with the same bridge context.
 */
package app.main;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigMethod extends BaseConfigMethod<String, ConfigResult> {

    public static final String KEY_CODE = "code";

    @BridgeMethod(value = "config", privilege = "public")
    @NotNull
    @Override
    public void config(@BridgeContextParam BridgeContext callback, @BridgeParam("__all_params__") JSONObject params) {
        JSONObject ret = new JSONObject();
        // Only JS bridge contexts are handled; for a null or other context nothing is sent.
        if (callback != null && callback instanceof JsBridgeContext) {
            try {
                // A false return means the reply is left to ConfigCallback, so no success is sent
                // here.
                if (checkAuth((JsBridgeContext) callback, params, ret)) {
                    callback.callback(BridgeResult.Companion.createSuccessResult(ret, "success"));
                }
            } catch (Exception e) {
                // Any exception, including a JSONException from ret.put, gets an error reply
                // carrying whatever ret holds so far.
                callback.callback(BridgeResult.Companion.createErrorResult("error", ret));
            }
        }
    }

    @BridgeMethod(value = "app.config", privilege = "public")
    @NotNull
    public void appConfig(@BridgeContextParam BridgeContext callback, @BridgeParam("__all_params__") JSONObject params) {
        config(callback, params);
    }

    public ConfigMethod() {
        // Default wiring fetches the configuration over the network through ConfigFetcher.
        super(new ConfigFetcher());
    }

    public ConfigMethod(ConfigProvider<String, ConfigResult> op) {
        super(op);
    }

    private boolean checkAuth(JsBridgeContext bridge, JSONObject jsonObject, JSONObject ret) throws Exception {

        String clientId = null;
        if (jsonObject != null) {
            // Accepts either client_id or clientID; client_id wins when both are present, even if
            // its value is empty.
            if (jsonObject.has("client_id")) {
                clientId = jsonObject.optString("client_id");
            } else {
                clientId = jsonObject.optString("clientID");
            }
        }
        // No params or no client id means there is nothing to check, so code 0 and an immediate
        // success.
        if (TextUtils.isEmpty(clientId)) {
            ret.put(KEY_CODE, 0);
            return true;
        }

        String url = bridge.getUri();
        if (TextUtils.isEmpty(url)) {
            ret.put(KEY_CODE, 0);
            return true;
        }

        String domain = "";
        try {
            Uri uri = Uri.parse(url);
            // getHost can return null; the domain is sent to the provider only for http and https
            // URLs.
            domain = uri.getHost();
        } catch (Exception e) {
            ret.put(KEY_CODE, 0);
            return true;
        }

        AuthChecker resourceLoader = BridgeAuthRegistry.INSTANCE.getAuthChecker();
        // A whitelisted URL gets code 1 with no method lists and no fetch.
        if (resourceLoader != null && resourceLoader.isWhitelisted(url)) {
            ret.put(KEY_CODE, 1);
            return true;
        }

        // Only http and https pages are checked against the remote configuration; other pages get
        // code 0.
        if (StringUtils.isHttpUrl(url) && configProvider != null) {
            Map<String, String> params = new HashMap<>(2);
            params.put("partner_domain", domain);
            params.put("client_id", clientId);
            // The callback is bound to this bridge context, so a result delivered later is
            // answered on the same page.
            ConfigResult authInfo = configProvider.fetchConfig(url, params, new ConfigCallback(bridge));
            if (authInfo == null && bridge.getActivity() != null) {
                return false;
            }
            if (authInfo != null) {
                ret.put("call", authInfo.callMethods);
                ret.put("info", authInfo.infoMethods);
                ret.put("event", authInfo.eventMethods);
                ret.put(KEY_CODE, 1);
                return true;
            }
            return false;

        } else {
            ret.put(KEY_CODE, 0);
            return true;
        }
    }

    /**
     * Answers a waiting page once a result arrives: an error reply for null, otherwise the three
     * lists with code 1.
     */
    static class ConfigCallback extends ConfigProvider.Callback<String, ConfigResult> {

        private BridgeContext callback;

        public ConfigCallback(BridgeContext callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(ConfigResult result) {
            super.onResult(result);
            if (this.callback != null) {
                if (result == null) {
                    this.callback.callback(BridgeResult.Companion.createErrorResult("error", new JSONObject()));
                    return;
                }
                JSONObject res = new JSONObject();
                try {
                    res.put("call", result.callMethods);
                    res.put("info", result.infoMethods);
                    res.put("event", result.eventMethods);
                    res.put(KEY_CODE, 1);
                } catch (JSONException e) {
                }

                // A JSONException while filling res is ignored, so the page can still get a
                // success reply with a partial object.
                this.callback.callback(BridgeResult.Companion.createSuccessResult(res, "success"));
            }
        }
    }

}
